/*
 * Loads one interstitial and reports to an AdLoadListener: a null id fails at once with no code, a
 * load error forwards its code and message, and a loaded ad goes to onSuccess.
 */
package admob

import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import listener.AdLoadListener

/** Loads one AdMob interstitial and hands it to the listener. */
class AdmobInterImpl(private val listener: AdLoadListener) {
    fun load(placeId: String?) {
        val id = placeId ?: return listener.onFail(null, "placeId is null")
        InterstitialAd.load(application, id, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // The ad object exists only inside this callback, so its paid-event listener,
                // tagged "int", is set here before handing it on.
                ad.onPaidEventListener = AdmobPaidEventListener("int", id)
                listener.onSuccess(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onFail(error.code, error.message)
            }
        })
    }
}
