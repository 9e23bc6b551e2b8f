/*
 * Maps connection-state codes 99 to 103 to readable names; any other code comes back as its
 * decimal digits.
 */
package app.connection

object ConnectionStateText {
    @JvmStatic
    fun toStateName(state: Int): String = when (state) {
        99 -> "NOT_CONNECTED"
        100 -> "CONNECTED"
        101 -> "CONNECTING"
        102 -> "DISCONNECTING"
        103 -> "CONNECT_FAIL"
        else -> state.toString()
    }
}
