/*
 * Immutable proxy status record; @Keep stops code shrinking from removing or renaming it.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ProxyStatusBean(
    val protocol: Int,
    val ping: Int,
    val host: String,
    val portList: List<PortsInfo>,
    val country: String,
    val alias: String
)
