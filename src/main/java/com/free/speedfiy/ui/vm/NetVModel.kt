/*
 * Exposes three read-only LiveData views over private mutable ones, which checkNet fills on the IO
 * dispatcher. They carry latency from PingTool, received bytes over a one-second window shown per
 * second, and the current ProxyStateStore value. getNetworkType classifies the active network
 * synchronously, and findTargets reports for each given package whether it is installed.
 */
package com.free.speedfiy.ui.vm

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.telephony.TelephonyManager
import android.text.format.Formatter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.ProxyStateStore
import com.free.d101base.expand.application
import com.free.speedfiy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tools.PingTool

/**
 * Network check of NetPerformActivity: network type, received bytes per second, latency to the
 * current server, the proxy state, and which target apps are installed.
 */
class NetVModel : ViewModel() {
    private val speed = MutableLiveData<String>()
    private val latency = MutableLiveData<Int>()
    private val state = MutableLiveData<Int>()

    fun netSpeed(): LiveData<String> = speed

    fun netDelay(): LiveData<Int> = latency

    fun proxyState(): LiveData<Int> = state

    fun getNetworkType(context: Context): CharSequence {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        // Order matters: Wi-Fi is checked before cellular, so a network with both transports is
        // labelled WIFI. No active network, or none of the listed transports, gives the unknown
        // string.
        return when {
            caps == null -> context.getString(R.string.unknown)
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            // Cellular is refined by the data network type: NR gives 5G, LTE gives 4G, and the
            // listed older types give 2G. An unknown type gives Mobile, and every other reported
            // type is labelled 3G.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                when ((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).dataNetworkType) {
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> "Mobile"
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> "2G"
                    else -> "3G"
                }
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> context.getString(R.string.unknown)
        }
    }

    /** Pings [host] (skipped when null), samples one second of traffic, then reports the proxy state. */
    suspend fun checkNet(host: String?) = withContext(Dispatchers.IO) {
        // The ping result is truncated to Int. With a null host, latency keeps its previous value.
        if (host != null) latency.postValue(PingTool.ping(host).toInt())
        val before = TrafficStats.getTotalRxBytes()
        delay(1000L)
        // Counts total received bytes across all interfaces over the one-second delay.
        // coerceAtLeast(0) keeps a drop in the counter from giving a negative count, for example 0
        // instead of -4096.
        val bytes = (TrafficStats.getTotalRxBytes() - before).coerceAtLeast(0)
        speed.postValue(Formatter.formatShortFileSize(application, bytes) + "/s")
        // The state is read after the sample, so it reflects the proxy at the end of the check.
        state.postValue(ProxyStateStore.state)
    }

    suspend fun findTargets(packages: List<String>): Map<String, Boolean> = withContext(Dispatchers.IO) {
        packages.associateWith {
            try {
                // Only whether the lookup throws matters. For example, [a, b] with only a
                // installed gives {a=true, b=false}, and duplicate names collapse into one key.
                application.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
