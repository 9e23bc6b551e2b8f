/*
 * Drives ResultActivity under Robolectric against the shared stub backend. It checks the server
 * name, flag and timer the page shows, when the rating panel appears, where a star rating leads,
 * and what the two buttons open. Tests write the OPEN_SCORE_VIEW and PROXY_CONNECT_NUM preferences
 * first, then call open(), which builds and resumes the activity, and assert the panel straight
 * away. rate() taps a star, lets looper time pass and returns the intent the rating started.
 */
package com.free.speedfiy

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.ui.activity.CleanActivity
import com.free.speedfiy.ui.activity.NetPerformActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.widget.ScoringStarView
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Result page: the server in use, the connection time, the rating and the two buttons. */
@RunWith(RobolectricTestRunner::class)
class ResultPageTest {
    companion object {
        /**
         * Touching Backend.url forces the Backend object's initialisation before any test in the
         * class builds an activity.
         */
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that span, so delayed UI
     * work happens before the next assertion.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * setup() takes the activity through create, start, resume and visible, so its binding and
     * views are ready when it is returned.
     */
    private fun open() = Robolectric.buildActivity(ResultActivity::class.java).setup().get()

    /** Taps star [n] (1-based) and returns the intent the rating opened. */
    private fun rate(result: ResultActivity, n: Int): Intent {
        result.binding.scoringViewLayout.ratingStarView.getChildAt(n - 1).performClick()
        // 300 ms of looper time lets any delayed work of the click run before the panel and
        // preference are checked.
        idle(300)
        assertEquals(View.GONE, result.binding.scoringViewLayout.root.visibility)
        // The default is true, so this passes only if the rating wrote false explicitly, not if
        // the key is missing.
        assertFalse(sp.getBoolean("OPEN_SCORE_VIEW", true))
        return shadowOf(result).nextStartedActivity
    }

    @Test fun showsServerAndTimeAndHighRatingOpensStore() {
        sp.edit().putBoolean("OPEN_SCORE_VIEW", true).putInt("PROXY_CONNECT_NUM", 1).commit()
        HomeVModel.serverLiveData.value = BaseServer(country = "de", country_name = "Germany", icon = "de")
        val result = open()
        // The timer runs in the activity's own scope; it is cancelled after 2500 ms of looper time
        // so the label keeps the value asserted below.
        val timer = result.lifecycleScope.launch { TimingUtils.startTimer(this) }
        idle(2500)
        timer.cancel()
        with(result.binding.resultInfoLayout) {
            assertEquals("Germany", tvCountryName.text.toString())
            assertNotNull(ivCountryFlag.drawable)
            assertEquals("00:00:03", tvConnectTime.text.toString())
        }
        // Five stars is the high rating; it opens a VIEW intent for the app's store listing
        // instead of a mail draft.
        val store = rate(result, 5)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.free.speedfiy", store.dataString)
    }

    @Test fun lowRatingSendsMailAndTheHundredthConnectAsksAgain() {
        // With the panel switched off and a count of 99, the page keeps the panel hidden; a count
        // of 100 then shows it again.
        sp.edit().putBoolean("OPEN_SCORE_VIEW", false).putInt("PROXY_CONNECT_NUM", 99).commit()
        assertEquals(View.GONE, open().binding.scoringViewLayout.root.visibility)

        sp.edit().putInt("PROXY_CONNECT_NUM", 100).commit()
        val result = open()
        assertEquals(View.VISIBLE, result.binding.scoringViewLayout.root.visibility)
        // The -1 default proves the count was written back as 0, not merely left missing.
        assertEquals(0, sp.getInt("PROXY_CONNECT_NUM", -1))
        // Three stars counts as low and opens a SENDTO mail intent rather than the store.
        val mail = rate(result, 3)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@example.com", mail.dataString)
    }

    @Test fun starStepAttributeShowsItsRating() {
        // The attribute set is built by hand so the view's own attribute reading is exercised;
        // starStep 3 must fill the first three of five stars.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.starStep, "3")
            .addAttribute(R.attr.starFull, "@drawable/ic_star_full").addAttribute(R.attr.starEmpty, "@drawable/ic_star_empty").build()
        val stars = ScoringStarView(open(), attrs)
        val full = stars.fullDrawable
        // Compares each child's drawable by equality with the view's own full and empty drawables:
        // full, full, full, empty, empty.
        assertEquals(listOf(full, full, full, stars.emptyDrawable, stars.emptyDrawable), (0 until 5).map { (stars.getChildAt(it) as ImageView).drawable })
    }

    @Test fun buttonsOpenNetworkCheckAndClean() {
        val result = open()
        result.binding.boosterButton.performClick()
        assertEquals(CleanActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        // The booster button opens CleanActivity and leaves the result page open; the network
        // button below opens NetPerformActivity and finishes it.
        assertFalse(result.isFinishing)
        result.binding.networkButton.performClick()
        assertEquals(NetPerformActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertTrue(result.isFinishing)
    }
}
