package com.free.speedfiy

import android.os.SystemClock
import com.free.d101ads.AdManager
import com.free.d101ads.base.BaseAdManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.StartActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PrivacySplashTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    private val splashes = mutableListOf<ActivityController<StartActivity>>()

    @After fun close() { splashes.forEach { it.pause().stop().destroy() } }

    private fun splash() = Robolectric.buildActivity(StartActivity::class.java).also { splashes += it }.setup().get()

    private fun consent(agreed: Boolean) = sp.edit().putBoolean("IS_AGREE_PRIVACY", agreed).commit()

    @Test
    fun privacyShowsTextAndAgreeingOpensSplash() {
        consent(false)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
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
        StartActivity.firstLaunch = true
        val start = SystemClock.uptimeMillis()
        val splash = splash()
        runUntil { opened(splash, HomeActivity::class.java) }
        assertTrue(splash.isFinishing)
        return SystemClock.uptimeMillis() - start
    }

    @Test
    fun splashGoesHomeAfterItsAnimation() {
        awaitAppLoads()
        // no start ad offered (the start pool also holds the connect ads)
        runBlocking { AdManager.init(0, BaseAdManager.configMap!!.filterKeys { it != "AD_START" && it != "AD_CONNECT" }) }
        AdManager.getPool(AdManager.getPoolType("AD_START")).clear()
        val shown = sp.getInt("AD_SHOWED_TIMES", 0)
        assertTrue(splashToHome() >= sp.getInt("START_ANIM_LIMIT", 10) * 1000L)
        assertEquals(shown, sp.getInt("AD_SHOWED_TIMES", 0))
    }

    @Test
    fun splashShowsPooledStartAdThenGoesHome() {
        awaitAppLoads()
        AdManager.load("AD_START")
        Backend.waitFor { AdManager.hasAdInPool("AD_START") }
        val shown = sp.getInt("AD_SHOWED_TIMES", 0)
        // the pooled ad cuts the animation short
        assertTrue(splashToHome() < sp.getInt("START_ANIM_LIMIT", 10) * 1000L)
        assertEquals(shown + 1, sp.getInt("AD_SHOWED_TIMES", 0))
    }
}
