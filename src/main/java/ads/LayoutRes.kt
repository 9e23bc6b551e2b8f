package ads

import com.free.speedfiy.R

/**
 * Native ad layouts; the root of each is a NativeAdView.
 */
object LayoutRes {
    val nativeAdSmall = R.layout.layout_native_ad_small
    val nativeAdFull = R.layout.layout_native_ad_full
}
