/*
 * Records the outcome of one channel choice: server, port, attribute type, UDP use, a time value
 * and success.
 */
package app.proxy

import app.model.Attribute

/**
 * 通道的选择结果
 */
data class ConnectionResult(
    val server: String,
    val port: String,
    val type: Attribute.NormalizedAttribute,
    val useUdp: Boolean,
    val time: Long,
    val success: Boolean
) {
    /**
     * Prints only the type's normalized field, not the whole type.
     */
    override fun toString(): String {
        return "server= $server, port= $port, type= ${type.normalized}, isUseUdp= $useUdp, time= $time, isSuccess= $success"
    }
}
