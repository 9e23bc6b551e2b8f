/*
 * Tries each server profile of each group in order on the IO dispatcher and records one timed
 * result per try in the manager; stop shuts the engines down. connect and stop share the session
 * counter, and each call raises it. connect compares its own number before each try and after a
 * success, so a stop or a newer connect makes an older connect return false without changing the
 * status.
 */
package com.core.uniteproxy

import android.app.Activity
import app.model.Attribute
import app.proxy.AutoCombineInfo
import app.proxy.ConnectionResult
import app.proxy.ServerProfile
import com.core.ikev2.provide.Ikev2Impl
import com.core.openvpn.provide.OpenVpnImpl
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.vm.FilterVModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Connects through the engines: 101 while trying, 100 on the first profile that connects, 103
 * when none does; stop gives 102 then 99.
 */
class UniteProxyInstance(activity: Activity) {
    private val context = activity.applicationContext
    private val manager = UniteProxyManager.instance

    // Raised by every connect and stop, so a connect that a stop overtook gives up.
    @Volatile
    private var session = 0

    suspend fun connect(list: List<AutoCombineInfo>): Boolean = withContext(Dispatchers.IO) {
        // Taking the number here fixes which session this call belongs to. For example, connect
        // gets 5, a stop makes the counter 6, and the next check sees 5 != 6.
        val current = ++session
        // Kept out of the tunnel: the backend's black list and the apps the user deselected.
        val disallowed = manager.blackList + sp.getStringSet(FilterVModel.EXCLUDED_APPS, null).orEmpty()
        // Cleared once per connect, so connectionResults holds only the tries of the latest
        // connect.
        manager.results.clear()
        manager.updateStatus(context, 101)
        for (info in list) {
            for (profile in info.conn) {
                if (current != session) return@withContext false
                val start = System.nanoTime()
                val success = connectEngine(info.type, profile, disallowed)
                // Nanoseconds divided by 1,000,000 give whole milliseconds; for example,
                // 2,345,678,901 ns becomes 2345 ms.
                val time = (System.nanoTime() - start) / 1_000_000
                manager.results.add(
                    ConnectionResult(profile.server, profile.port, info.type, profile.useUdp, time, success)
                )
                if (success) {
                    // A stop or a newer connect overtook this one while the engine was connecting.
                    // The new tunnel is torn down, and the status is left to the call that raised
                    // the session.
                    if (current != session) {
                        stopEngines()
                        return@withContext false
                    }
                    manager.updateStatus(context, 100)
                    return@withContext true
                }
            }
        }
        // A superseded connect leaves the status alone, so it cannot overwrite the 102/99 set by a
        // stop or the 101 of a newer connect.
        if (current == session) manager.updateStatus(context, 103)
        false
    }

    suspend fun stop() = withContext(Dispatchers.IO) {
        session++
        manager.updateStatus(context, 102)
        stopEngines()
        manager.updateStatus(context, 99)
    }

    /**
     * Picks the engine whose attribute equals type. An unknown type counts as a failed try, and
     * the caller still records it.
     */
    private fun connectEngine(type: Attribute.NormalizedAttribute, profile: ServerProfile, disallowed: Set<String>): Boolean =
        when (type) {
            OpenVpnImpl.instance.attribute() -> OpenVpnImpl.instance.connect(profile, disallowed)
            Ikev2Impl.instance.attribute() -> Ikev2Impl.instance.connect(profile, disallowed)
            else -> false
        }

    private fun stopEngines() {
        OpenVpnImpl.instance.stop()
        Ikev2Impl.instance.stop()
    }
}
