// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdClicked() {}
}
