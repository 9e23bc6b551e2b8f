package util

import analytics.EventTracker
import app.belleren.reportAdValues
import app.connection.AppScope
import com.free.d101net.bean.AdValuesBean
import kotlinx.coroutines.launch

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

    fun report(vpsIp: String, vpsName: String, currencyCode: String, precisionType: Int, valueMicros: Long) {
        AppScope.scope.launch {
            reportAdValues(AdValuesBean(vpsIp, vpsName, currencyCode, precisionType, valueMicros, "admob", "vps"))
        }
    }
}
