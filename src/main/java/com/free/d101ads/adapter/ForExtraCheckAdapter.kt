/*
 * Handles a back press by showing an extra full-screen ad when one is available, and otherwise
 * running the default back action. It reads the preference and queries AdManager off the main
 * thread, then switches to Main for any UI work. defaultDeal runs directly when the preference is
 * off, when no ad is returned or when the ad type isn't "int". For an interstitial, it runs from
 * the listener attached after show().
 */
package com.free.d101ads.adapter

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.free.d101ads.AdManager
import com.free.d101base.expand.sp
import com.google.android.gms.ads.interstitial.InterstitialAd
import ads.AdConfig
import app.ads.FullScreenAdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.AdLog

class ForExtraCheckAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val showTarget: Activity,
    private val defaultDeal: () -> Unit,
) {
    fun backPressed() = lifecycleScope.launch(Dispatchers.Default) {
        // The flag defaults to true, so a missing preference still allows the ad.
        if (!sp.getBoolean("EXTRA_SHOW_AD", true)) {
            withContext(Dispatchers.Main.immediate) {
                defaultDeal.invoke()
            }
            return@launch
        }
        val extraAD = AdManager.queryExtra()
        if (extraAD == null) {
            withContext(Dispatchers.Main.immediate) {
                defaultDeal.invoke()
            }
        } else {
            showExtraFullAd(extraAD)
        }
    }

    private suspend fun showExtraFullAd(ad: AdConfig) = withContext(Dispatchers.Main.immediate) {
        AdLog.d("ForExtraCheckAdapter >>> showExtraFullAd() ---> location：${ad.adPlace}, type：${ad.type}，id: ${ad.placeId}, priority：${ad.priority}")
        when (ad.type) {
            "int" -> {
                val interstitial = ad.ad as InterstitialAd
                interstitial.show(showTarget)
                interstitial.fullScreenContentCallback = FullScreenAdListener {
                    defaultDeal.invoke()
                }
                interstitial
            }

            else -> {
                defaultDeal.invoke()
            }
        }
    }
}
