/*
 * Callback that receives the new integer status code when it changes.
 */
package listener

interface StatusListener {
    fun onStatusChange(status: Int)
}
