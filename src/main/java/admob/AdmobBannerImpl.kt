/*
 * Creates one banner AdView and loads it, passing the outcome to an AdLoadListener. load attaches
 * a paid-event listener tagged "ban" and an AdListener that maps load, failure and click to
 * onSuccess, onFail and onClick, then starts the request.
 */
package admob

import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.application
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import listener.AdLoadListener

/** Loads one AdMob banner; the loaded AdView is handed to the listener. */
class AdmobBannerImpl(private val listener: AdLoadListener) {
    fun load(placeId: String?) {
        // A null placeId reports a failure with no error code and returns before any AdView is
        // made.
        val id = placeId ?: return listener.onFail(null, "placeId is null")
        val adView = AdView(application)
        adView.adUnitId = id
        adView.adSize = AdSize.BANNER
        adView.onPaidEventListener = AdmobPaidEventListener("ban", id)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                listener.onSuccess(adView)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onFail(error.code, error.message)
            }

            override fun onAdClicked() {
                listener.onClick()
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
