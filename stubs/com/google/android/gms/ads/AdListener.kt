// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
}
