/*
 * Sends debug and error messages, under the tag AdLog, to each registered adapter whose isLoggable
 * accepts them. With no adapters nothing is written.
 */
package log

import android.util.Log

object AdLog {
    private const val TAG = "AdLog"
    private val adapters = mutableListOf<LogAdapter>()

    fun addLogAdapter(adapter: LogAdapter) {
        adapters.add(adapter)
    }

    fun d(msg: String) = print(Log.DEBUG, msg)

    fun e(msg: String) = print(Log.ERROR, msg)

    private fun print(priority: Int, msg: String) {
        adapters.filter { it.isLoggable(priority, TAG) }.forEach { it.log(priority, TAG, msg) }
    }
}
