/*
 * Covers the privacy and splash pages: agreeing to the privacy text, the splash sending a user
 * without consent to privacy, and the splash reaching home after its full animation or after a
 * pooled start ad. It also covers two ways back into an app whose process lives on. Each splash
 * built goes into splashes, so close() destroys it after the test. noStartAd removes the start ad
 * so the splash must run its whole animation. freshTracker clears ActivityLifecycleImpl, whose
 * static lists still hold Apps and activities from earlier tests.
 */
package com.free.speedfiy

import android.content.pm.ActivityInfo
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.free.d101ads.AdManager
import com.free.d101ads.base.BaseAdManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.free.speedfiy.ui.dialog.UpdateDialog
import kotlinx.coroutines.runBlocking
import lifecycle.ActivityLifecycleImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivacySplashTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    private val splashes = mutableListOf<ActivityController<StartActivity>>()

    @After fun close() { splashes.forEach { it.pause().stop().destroy() } }

    /**
     * The controller is recorded before setup, so a splash whose setup or test fails is still torn
     * down.
     */
    private fun splash() = Robolectric.buildActivity(StartActivity::class.java).also { splashes += it }.setup().get()

    /**
     * commit writes at once, so the page built next reads the new value.
     */
    private fun consent(agreed: Boolean) = sp.edit().putBoolean("IS_AGREE_PRIVACY", agreed).commit()

    @Test
    fun privacyShowsTextAndAgreeingOpensSplash() {
        consent(false)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // The expected text is the raw privacy asset decoded as UTF-8; the page must show it
        // unchanged.
        val text = application.assets.open("privacy/privacy").use { it.readBytes().decodeToString() }
        Backend.waitFor { privacy.binding.privacyContent.text.toString() == text }
        privacy.binding.agreeButton.performClick()
        assertTrue(sp.getBoolean("IS_AGREE_PRIVACY", false))
        assertTrue(opened(privacy, StartActivity::class.java))
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun splashWithoutConsentOpensPrivacy() {
        consent(false)
        val splash = splash()
        assertTrue(opened(splash, PrivacyActivity::class.java))
        assertTrue(splash.isFinishing)
    }

    /** Runs the splash from its first launch until it opens home; the clock time it took. */
    private fun splashToHome(): Long {
        consent(true)
        // firstLaunch is static and keeps its value between tests, so each path sets it: true
        // here, false for the return onto Home.
        StartActivity.firstLaunch = true
        val start = SystemClock.uptimeMillis()
        val splash = splash()
        runUntil { opened(splash, HomeActivity::class.java) }
        assertTrue(splash.isFinishing)
        // Robolectric's uptime is the main looper's clock, which runUntil advances 100 ms per
        // round, so the result is simulated time rather than wall time.
        return SystemClock.uptimeMillis() - start
    }

    private fun noStartAd() {
        awaitAppLoads()
        // no start ad offered (the start pool also holds the connect ads)
        runBlocking { AdManager.init(0, BaseAdManager.configMap!!.filterKeys { it != "AD_START" && it != "AD_CONNECT" }) }
        // Also empties the pool, so an ad loaded by an earlier test cannot be shown.
        AdManager.getPool(AdManager.getPoolType("AD_START")).clear()
    }

    /** The tracker outlives each test's App: forget the Apps and the open activities of earlier tests. */
    private fun freshTracker() {
        // Only this test's application stays a listener.
        ActivityLifecycleImpl.listeners.retainAll { it === application }
        // Iterates over a copy so the callbacks can change the tracked activities. A started
        // activity is reported stopped before it is reported destroyed, as a real one would be.
        ActivityLifecycleImpl.activities.toList().forEach {
            if ((it as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) ActivityLifecycleImpl.onActivityStopped(it)
            ActivityLifecycleImpl.onActivityDestroyed(it)
        }
    }

    @Test
    fun splashGoesHomeAfterItsAnimation() {
        noStartAd()
        val shown = sp.getInt("AD_SHOWED_TIMES", 0)
        // With START_ANIM_LIMIT unset the limit is 10, so the splash must take at least 10 000 ms
        // of clock time, and no ad may be counted as shown.
        assertTrue(splashToHome() >= sp.getInt("START_ANIM_LIMIT", 10) * 1000L)
        assertEquals(shown, sp.getInt("AD_SHOWED_TIMES", 0))
    }

    @Test
    fun splashShowsPooledStartAdThenGoesHome() {
        awaitAppLoads()
        AdManager.load("AD_START")
        // Waits for the backend's start ad to be in the pool, so the splash finds one at once.
        Backend.waitFor { AdManager.hasAdInPool("AD_START") }
        val shown = sp.getInt("AD_SHOWED_TIMES", 0)
        // the pooled ad cuts the animation short
        assertTrue(splashToHome() < sp.getInt("START_ANIM_LIMIT", 10) * 1000L)
        // Exactly one more ad must be counted.
        assertEquals(shown + 1, sp.getInt("AD_SHOWED_TIMES", 0))
    }

    @Test
    fun relaunchAfterBackOpensHomeWithOneSplash() {
        noStartAd()
        freshTracker()
        splashToHome()
        // Home is built as the splash would open it. Then the splash and Home are destroyed in
        // that order, leaving no activity while the process lives on.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        splashes.removeAt(0).pause().stop().destroy()
        home.pause().stop().destroy() // Back closes Home; the process lives on
        // Clears the starts seen so far, so only the relaunch's starts are checked.
        shadowOf(application).clearNextStartedActivities()

        val splash = splash() // the launcher icon
        val started = mutableListOf<String>()
        // Collects every start made by the new splash until Home appears. The list must hold Home
        // alone, so nothing else, such as a second splash, was started.
        runUntil {
            generateSequence { shadowOf(splash).nextStartedActivity }.mapTo(started) { it.component!!.className }
            HomeActivity::class.java.name in started
        }
        assertEquals(listOf(HomeActivity::class.java.name), started)
    }

    @Test
    fun returnOntoHomeStartsHomeAgain() {
        noStartAd()
        freshTracker()
        consent(true)
        StartActivity.firstLaunch = false
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.pause().stop()
        shadowOf(application).clearNextStartedActivities()
        home.start().resume() // back from the background: the app opens the splash over Home
        assertTrue(opened(home.get(), StartActivity::class.java))
        // Robolectric does not launch started activities, so the splash that Home asked for is
        // built by hand.
        val splash = splash()
        runUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val again = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, again.component!!.className)
        // singleTask: the system hands this start to the open Home's onNewIntent, which checks for an update
        val info = application.packageManager.getActivityInfo(home.get().componentName, 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        // UPDATE_VER at Int.MAX_VALUE and UPDATE_TYPE 1, the value ConfigTest sees for a forced
        // update, make the check in onNewIntent show an UpdateDialog.
        sp.edit().putInt("UPDATE_VER", Int.MAX_VALUE).putInt("UPDATE_TYPE", 1).commit()
        try {
            home.newIntent(again)
            runUntil { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        } finally {
            // Restores the update keys and destroys Home even when the dialog never shows, because
            // preferences and the tracker carry into later tests.
            sp.edit().remove("UPDATE_VER").putInt("UPDATE_TYPE", 0).commit()
            home.pause().stop().destroy()
        }
    }
}
