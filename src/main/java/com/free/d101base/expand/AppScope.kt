/*
 * Lazily creates one shared Default-dispatcher coroutine scope whose child jobs fail
 * independently.
 */
package com.free.d101base.expand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val globalScope: CoroutineScope by lazy {
    CoroutineScope(Dispatchers.Default + SupervisorJob())
}
