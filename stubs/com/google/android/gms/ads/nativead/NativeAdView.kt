// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The root of a native ad's layout; once an ad is set, a tap on it counts as a click of that ad. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var iconView: View? = null
    var bodyView: View? = null
    var mediaView: MediaView? = null
    var callToActionView: View? = null

    fun setNativeAd(ad: NativeAd?) {
        setOnClickListener(if (ad == null) null else OnClickListener { ad.onClick() })
    }
}
