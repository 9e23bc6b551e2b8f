/*
 * Callback with incoming and outgoing traffic counters and their differences.
 */
package listener

interface ByteCountListener {
    fun onByteCountChange(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long)
}
