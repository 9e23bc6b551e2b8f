package app.ads

import analytics.EventTracker
import com.free.d101base.expand.sp
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenAdListener(private val onDismissed: () -> Unit) : FullScreenContentCallback() {

    /** Called when the ad failed to show full screen content.  */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
    }

    /** Called when fullscreen content is shown.  */
    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        // Reads the count before incrementing, so it + 1 is this show's number; the first show
        // gives 1.
        sp.getInt("f3mxxo", 0).let {
            val times = sp.getInt("AD_SHOWED_TIMES", 0)
            // One editor writes the show time and both counters together; apply saves
            // asynchronously.
            sp.edit().putLong("LAST_SHOW_AD_TIME", System.currentTimeMillis())
                .putInt("AD_SHOWED_TIMES", times + 1)
                .putInt("f3mxxo", it + 1)
                .apply()
            EventTracker.apply {
                track("f3mxxo")
                // Milestone events for the number of ads shown
                when (it + 1) {
                    1 -> {
                        track("eog4cn")
                    }
                    5 -> {
                        track("tkci05")
                    }
                    10 -> {
                        track("uugvtd")
                    }
                    20 -> {
                        track("ynx66p")
                    }
                    50 -> {
                        track("tg1i68")
                    }
                    100 -> {
                        track("968sk2")
                    }
                }
            }
        }
    }

    /** Called when an impression is recorded for an ad.  */
    override fun onAdImpression() {
        super.onAdImpression()
    }

    /** Called when ad is dismissed.  */
    override fun onAdDismissedFullScreenContent() {
        // Only dismissal runs the caller's callback; a failure to show never invokes it.
        onDismissed()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        EventTracker.track("kbrkbv")
    }

}
