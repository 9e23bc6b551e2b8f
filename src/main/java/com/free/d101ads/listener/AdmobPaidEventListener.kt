/*
 * Logs each paid AdMob event, then forwards it only when self-blocking is off, VPN was connected
 * when the listener was built, and both server fields are non-blank. The server ip, server name
 * and block flag are read once per listener at construction. A qualifying event goes to
 * VpsConfig.report at once and, three seconds later on a GlobalScope coroutine, to reportAdValues
 * as an AdValuesBean tagged "admob" with this listener's placeID and type.
 */
package com.free.d101ads.listener

import com.free.d101base.expand.sp
import com.free.d101net.bean.AdValuesBean
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.belleren.reportAdValues
import util.VpsConfig
import log.AdLog

/**
 * isVpn takes vpnConnected's value at construction, so later setVpnConnected calls leave existing
 * listeners unchanged.
 */
class AdmobPaidEventListener(
    private val type: String, private val placeID: String,
    private val isVpn: Boolean = vpnConnected
) : OnPaidEventListener {
    private val vpsIp = VpsConfig.vpsIp()
    private val vpsName = VpsConfig.vpsName()
    /**
     * This is read from sp only once, so changing IS_BLOCK_SELF later has no effect on an existing
     * listener.
     */
    private val isBlockSelf = sp.getBoolean("IS_BLOCK_SELF", false)

    companion object {
        // Default for isVpn when the constructor does not get one
        private var vpnConnected = false
        fun setVpnConnected(connected: Boolean) {
            vpnConnected = connected
        }
    }

    override fun onPaidEvent(adValue: AdValue) {
        AdLog.d("AdmobPaidEventListener->isBlockSelf=$isBlockSelf vpn=$isVpn currencyCode=${adValue.currencyCode} precisionType=${adValue.precisionType} valueMicros=${adValue.valueMicros} vpsIp=${vpsIp} vpsName=${vpsName} type=$type")
        // Any one of these conditions suppresses both reports, but the log line above still runs.
        if (isBlockSelf || !isVpn || vpsIp.isBlank() || vpsName.isBlank()) {
            return
        }
        VpsConfig.report(
            vpsIp,
            vpsName,
            adValue.currencyCode,
            adValue.precisionType,
            adValue.valueMicros
        )
        GlobalScope.launch {
            delay(3000)
            val bean = AdValuesBean(
                vpsIp,
                placeID,
                adValue.currencyCode,
                adValue.precisionType,
                adValue.valueMicros,
                "admob",
                type
            )
            reportAdValues(bean)
        }
    }
}
