package util

import analytics.EventTracker
import log.AdLog

/**
 * The server the proxy is connected to (blank when not connected), and the events and ad values
 * reported for it.
 */
object VpsConfig {
    @Volatile
    private var ip = ""
    @Volatile
    private var name = ""

    fun vpsIp(): String = ip

    fun vpsName(): String = name

    fun onConnected(host: String, alias: String) {
        ip = host
        name = alias
    }

    fun onDisconnected() {
        ip = ""
        name = ""
    }

    fun logEvent(name: String) = EventTracker.track(name)

    /** Logs an ad's paid value earned over this server; the server report follows it. */
    fun report(vpsIp: String, vpsName: String, currencyCode: String, precisionType: Int, valueMicros: Long) =
        AdLog.d("VpsConfig.report -> $vpsIp $vpsName $currencyCode $precisionType $valueMicros")
}
