// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

/** Loads native ads: each load hands a blank NativeAd to the native-ad listener at once. */
class AdLoader private constructor(
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        val ad = NativeAd()
        ad.onClick = { adListener?.onAdClicked() }
        onLoaded?.onNativeAdLoaded(ad)
        adListener?.onAdLoaded()
    }

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = apply { onLoaded = listener }

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        fun build(): AdLoader = AdLoader(onLoaded, adListener)
    }
}
