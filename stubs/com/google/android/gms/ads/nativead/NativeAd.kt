// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnPaidEventListener

/** A blank native ad: it has no assets. */
class NativeAd internal constructor() {
    val headline: String? = null
    val body: String? = null
    val callToAction: String? = null
    val icon: Image? = null
    val mediaContent: MediaContent? = null
    var onPaidEventListener: OnPaidEventListener? = null
    internal var onClick: () -> Unit = {}

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}
