package notification

import com.free.speedfiy.R

/**
 * String ids of the connection notification and its channel.
 */
object ResourceIds {
    val statusConnected = R.string.status_connected
    val statusDisconnected = R.string.status_disconnected
    val statusConnecting = R.string.status_connecting
    val statusError = R.string.status_error
    val statusDisconnecting = R.string.status_disconnecting
    val statusChannelDescription = R.string.status_channel_description
}
