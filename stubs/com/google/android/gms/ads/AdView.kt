// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

/** A banner: a plain, empty view. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null

    fun loadAd(request: AdRequest) {
        adListener?.onAdLoaded()
    }
}
