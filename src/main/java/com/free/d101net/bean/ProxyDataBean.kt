/*
 * Holds server lists and proxy settings; all three server lists may be null, and the first four
 * fields have constructor defaults.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ProxyDataBean(
    val cert_url:String = "",
    val cert_ver:Int = 0,
    val invite_ui:Int = 2,
    val max_trials:Int = 10,
    val pro_servers: List<BaseServer>?,
    val servers: List<BaseServer>?,
    val vip_servers: List<BaseServer>?,
    val tcp_port: List<Int>,
    val tip_intervals: Int
)
