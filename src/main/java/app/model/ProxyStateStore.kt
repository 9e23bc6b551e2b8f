package app.model

/**
 * The current proxy state: 99 not connected, 100 connected, 101 connecting, 102 disconnecting,
 * 103 connect failed.
 */
object ProxyStateStore {
    @Volatile
    var state: Int = 99

    fun isConnected(): Boolean = state == 100

    fun isNotConnected(): Boolean = state == 99

    // A new connection may start only from these two states.
    fun isIdle(): Boolean = state == 99 || state == 103

    fun isDisconnecting(): Boolean = state == 102
}
