/*
 * Turns a native ad held in an AdConfig into a NativeAdView and places it in a caller's ViewGroup,
 * using either a full layout or a small layout with a close button. The options live on one shared
 * Builder: callers chain its setters and then call bind, which makes a fresh NativeAdView Adapter
 * that reads those options while rendering. Because every caller of requireInstance gets the same
 * Builder, a setting stays in force for later binds until it is set again. In each layout, a
 * missing ad field hides its view, present fields are registered on the NativeAdView, and
 * setNativeAd is called before the view replaces the container's children.
 */
package com.free.d101ads.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import ads.AdConfig
import ads.ArrayRes
import ads.IdRes
import ads.LayoutRes

/**
 * Holds no state of its own beyond the builder whose options it reads at render time.
 */
class NavViewAdapter(val builder: Builder) {

    /**
     * Called from the small layout's close button, with no arguments, once per click.
     */
    interface CloseListener {
        fun close()
    }

    class Builder {
        companion object {
            /**
             * Created once on first access, with initialization synchronized across threads, so
             * all callers share and mutate the same options.
             */
            val INSTANCE: Builder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Builder() }

            fun requireInstance(): Builder {
                return INSTANCE
            }
        }

        /**
         * A new adapter per call means nothing is cached between binds; the layout is inflated
         * again each time.
         */
        fun bind(adConfig: AdConfig, viewGroup: ViewGroup) {
            NavViewAdapter(this).renderAd(adConfig, viewGroup)
        }

        fun setLayoutType(layoutType: Int): Builder {
            this.layoutType = layoutType
            return this
        }

        private var closeListener: CloseListener? = null

        fun setCloseListener(closeListener: CloseListener?): Builder {
            this.closeListener = closeListener
            return this
        }

        // 99 selects the full layout, any other value the small one
        private var layoutType: Int = 99

        // 500 hides the media view, 501 shows it small, 502 shows it big
        private var mediaMode: Int = 500

        fun setMediaMode(mediaMode: Int): Builder {
            this.mediaMode = mediaMode
            return this
        }

        fun getCloseListener(): CloseListener? = closeListener
        fun getLayoutType(): Int = layoutType
        fun getMediaMode(): Int = mediaMode

    }

    /**
     * Only the small layout uses adConfig.getSize(), as the close button size in dp.
     */
    private fun renderAd(adConfig: AdConfig, viewGroup: ViewGroup) {
        if (builder.getLayoutType() == 99) {
            buildFullAdView(adConfig.ad, viewGroup)
        } else {
            buildSmallAdView(adConfig.ad, viewGroup, adConfig.getSize())
        }
    }

    private fun buildSmallAdView(
        nativeAd: Any?, viewGroup: ViewGroup, closeSize: Int
    ) {
        val ctx = viewGroup.context
        val inflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(LayoutRes.nativeAdSmall, null) as NativeAdView

        // Math.random() is in [0, 1), so this index is 0 to 4; for example 0.73 * 5 = 3.65
        // truncates to 3.
        val random: Int = (Math.random() * 5).toInt()
        // The background is set before the null check on the ad, so it changes even when no ad is
        // shown; the TypedArray is recycled right after use.
        val t = ctx.resources.obtainTypedArray(ArrayRes.fllAdBgArray)
        viewGroup.setBackgroundResource(t.getResourceId(random, -1))
        t.recycle()

        // Size the close button to the configured dp value
        val adCloseIconView = adView.findViewById<ImageView>(IdRes.closeButton)
        val layoutParams = adCloseIconView.layoutParams
        // closeSize is in dp, so the pixel size scales with density: 24 dp at density 2.0 gives 48
        // px.
        val pixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            closeSize.toFloat(),
            adCloseIconView.resources.displayMetrics
        )
        layoutParams.width = pixel.toExpected()
        layoutParams.height = pixel.toExpected()
        adCloseIconView.layoutParams = layoutParams
        // The click is forwarded to the builder's listener at click time, so a listener set after
        // bind still receives it.
        adCloseIconView.setOnClickListener {
            onCloseClicked(it)
        }

        // A non-null value that is not a NativeAd makes the cast throw ClassCastException; a null
        // ad leaves the container's children untouched.
        if ((nativeAd) != null) {
            val ad = nativeAd as NativeAd?

            if (ad?.headline != null) {
                val headlineView = adView.findViewById<TextView>(IdRes.headline)
                headlineView.text = ad.headline
                adView.headlineView = headlineView
            }

            val adIconView = adView.findViewById<ImageView>(IdRes.icon)
            if (ad?.icon == null) {
                adIconView.visibility = View.GONE
            } else {
                adIconView.visibility = View.VISIBLE
                adIconView.setImageDrawable(ad.icon?.drawable)
                adView.iconView = adIconView
            }

            val descriptionView = adView.findViewById<TextView>(IdRes.body)
            if (ad?.body == null) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = ad.body
                adView.bodyView = descriptionView
            }

            // Without media content the media view is neither hidden nor registered.
            val adMediaView = adView.findViewById<MediaView>(IdRes.media)
            if ((ad?.mediaContent != null)) {
                adMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                adMediaView.setMediaContent(ad.mediaContent)
                adView.mediaView = adMediaView
            }

            val callToActionView = adView.findViewById<Button>(IdRes.callToAction)
            if (ad?.callToAction == null) {
                callToActionView.visibility = View.GONE
            } else {
                callToActionView.visibility = View.VISIBLE
                callToActionView.text = ad.callToAction
                adView.callToActionView = callToActionView
            }

            // The asset views are assigned first and setNativeAd comes last, so the SDK binds the
            // ad to the views registered above.
            adView.setNativeAd(ad)
            // Clearing first keeps exactly one ad view in the container when bind is called again
            // on it.
            viewGroup.removeAllViews()
            viewGroup.addView(adView)
        }
    }

    private fun buildFullAdView(
        nativeAd: Any?,
        viewGroup: ViewGroup
    ) {
        val ctx = viewGroup.context
        val inflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null parent keeps the view detached until it is added to viewGroup
        // below.
        val adView = inflater.inflate(LayoutRes.nativeAdFull, null) as NativeAdView

        if ((nativeAd) != null) {
            val ad = nativeAd as NativeAd?

            if (ad?.headline != null) {
                val headlineView = adView.findViewById<TextView>(IdRes.fullHeadline)
                headlineView.text = ad.headline
                adView.headlineView = headlineView
            }

            val adIconView = adView.findViewById<AppCompatImageView>(IdRes.fullIcon)
            if (ad?.icon == null) {
                adIconView.visibility = View.GONE
            } else {
                adIconView.visibility = View.VISIBLE
                adIconView.scaleType = ImageView.ScaleType.CENTER_CROP
                adIconView.setImageDrawable(ad.icon!!.drawable)
                adView.iconView = adIconView
            }

            val descriptionView = adView.findViewById<TextView>(IdRes.fullBody)
            if (ad?.body == null) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = ad.body
                adView.bodyView = descriptionView
            }

            val adMediaView = adView.findViewById<MediaView>(IdRes.fullMedia)
            if ((ad?.mediaContent != null)) {
                // A mode other than 500, 501 or 502 matches no branch, leaving the media view as
                // inflated and not registered.
                when (builder.getMediaMode()) {
                    500 -> {
                        adMediaView.visibility = View.GONE
                    }
                    501 -> {
                        adMediaView.visibility = View.VISIBLE
                        val layoutParams = adMediaView.layoutParams
                        // 150 dp becomes 450 px at density 3.0; only the height is changed, the
                        // width keeps the layout's value.
                        val pixel = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            150f,
                            adMediaView.resources.displayMetrics
                        )
                        layoutParams.height = pixel.toExpected()
                        adMediaView.layoutParams = layoutParams
                        adMediaView.setMediaContent(ad.mediaContent)
                        adView.mediaView = adMediaView
                    }
                    502 -> {
                        adMediaView.visibility = View.VISIBLE
                        val layoutParams = adMediaView.layoutParams
                        // 280 dp becomes 560 px at density 2.0.
                        val pixel = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            280f,
                            adMediaView.resources.displayMetrics
                        )
                        layoutParams.height = pixel.toExpected()
                        adMediaView.layoutParams = layoutParams
                        adMediaView.setMediaContent(ad.mediaContent)
                        adView.mediaView = adMediaView
                    }
                }
            } else {
                // With no media content the media view is hidden whatever the media mode.
                adMediaView.visibility = View.GONE
            }

            val callToActionView = adView.findViewById<Button>(IdRes.fullCallToAction)
            if (ad?.callToAction == null) {
                callToActionView.visibility = View.GONE
            } else {
                callToActionView.visibility = View.VISIBLE
                callToActionView.text = ad.callToAction
                adView.callToActionView = callToActionView
            }

            adView.setNativeAd(ad)
            viewGroup.removeAllViews()
            viewGroup.addView(adView)
        }
    }

    private fun onCloseClicked(it: View) {
        // With no listener set the click does nothing.
        builder.getCloseListener()?.close()
    }

}

// Converts a pixel value to the requested numeric type; only Float and Int are supported
private inline fun <reified T : Number> Float.toExpected(): T = when (T::class) {
    // Float is returned unchanged; the reified type lets T::class be compared at runtime.
    Float::class -> this as T
    // toInt truncates toward zero, so 36.75 px becomes 36; any other requested type throws.
    Int::class -> toInt() as T
    else -> throw IllegalStateException("Type not supported")
}
