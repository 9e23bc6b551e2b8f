/*
 * Shares one coroutine scope on Dispatchers.Default; its SupervisorJob keeps a failing child from
 * cancelling its siblings.
 */
package app.connection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppScope {
    @JvmStatic
    val scope: CoroutineScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Default))
}
