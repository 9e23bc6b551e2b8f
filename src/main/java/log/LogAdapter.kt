/*
 * Base for AdLog's outputs: subclasses choose what passes, and by default it goes to Logcat.
 */
package log

import android.util.Log

abstract class LogAdapter {
    abstract fun isLoggable(priority: Int, tag: String?): Boolean

    open fun log(priority: Int, tag: String?, msg: String) {
        Log.println(priority, tag, msg)
    }
}
