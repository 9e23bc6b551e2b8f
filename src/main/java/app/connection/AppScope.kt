package app.connection

import coroutine.DispatcherProvider
import coroutine.TaskScope
import coroutine.newJob
import coroutine.taskScope

object AppScope {
    /**
     * One shared scope, built on first access. Its job is never cancelled in this file.
     */
    @JvmStatic
    val scope: TaskScope = taskScope(newJob().plus(DispatcherProvider.dispatcher))
}
