/*
 * Immutable record pairing a port with its type, time and state.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class PortsInfo(
    val port: Int,
    val type: Int,
    val connectTime: Long,
    val state: Int
)
