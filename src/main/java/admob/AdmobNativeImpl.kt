/*
 * Loads one native ad through an AdLoader and reports to an AdLoadListener. Success arrives
 * through the forNativeAd callback, which tags the ad's paid events "nav" before onSuccess, while
 * the attached AdListener supplies only failures and clicks.
 */
package admob

import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.application
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import listener.AdLoadListener

/** Loads one AdMob native ad and hands it to the listener; its clicks go to the listener too. */
class AdmobNativeImpl(private val listener: AdLoadListener) {
    fun load(placeId: String?) {
        // With a null placeId, onFail gets no code and no AdLoader is built.
        val id = placeId ?: return listener.onFail(null, "placeId is null")
        AdLoader.Builder(application, id)
            .forNativeAd { ad ->
                ad.onPaidEventListener = AdmobPaidEventListener("nav", id)
                listener.onSuccess(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    listener.onFail(error.code, error.message)
                }

                override fun onAdClicked() {
                    listener.onClick()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
