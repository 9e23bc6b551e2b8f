/*
 * Robolectric tests of the ad layer against the test Backend. They cover pools filled and shown by
 * place, the native click limit switching ads off, and paid events reported only for ads loaded
 * while the proxy is connected. They also cover the small-ad checker ignoring ads after its
 * lifecycle stops, and the native close button. Each test starts once the ad config has arrived
 * and with PROXY_SUBS_PRO removed. waitFor advances the main looper while polling, and any
 * HomeActivity opened is torn down afterwards.
 */
package com.free.speedfiy

import ads.AdConfig
import android.view.View
import android.view.ViewGroup
import app.model.ProxyStateStore
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.CleanActivity
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        /**
         * Touches Backend.url before the first test so whatever that first access sets up is
         * ready.
         */
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Before
    fun configured() {
        sp.edit().remove("PROXY_SUBS_PRO").commit()
        // Every test starts only once AdManager's config map is filled.
        Backend.waitFor { !AdManager.isConfigMapEmpty() }
    }

    /** Waits, letting the main thread's clock run, until [done] holds. */
    private fun waitFor(done: () -> Boolean) = Backend.waitFor {
        // In Robolectric's paused looper the main thread does not advance by itself; each poll
        // moves its clock 200 ms so posted and delayed work runs.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        done()
    }

    private var homeController: ActivityController<HomeActivity>? = null

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homeController = it }.get()

    @After
    fun closeHome() {
        // Null when the test never opened home; otherwise drives it to destroyed so no activity
        // leaks into the next test.
        homeController?.pause()?.stop()?.destroy()
    }

    private fun shownNativeAd(home: HomeActivity): NativeAdView {
        val container = home.findViewById<ViewGroup>(R.id.smallAdContainer)
        waitFor { container.getChildAt(0) is NativeAdView }
        return container.getChildAt(0) as NativeAdView
    }

    /** Empties the place's pool, loads it again and answers the newly pooled ad. */
    private fun freshAd(place: String): AdConfig {
        // Drains older ads so the one awaited below is the freshly loaded one.
        runBlocking { while (AdManager.getAdFromPool(place) != null) {} }
        AdManager.load(place)
        waitFor { runBlocking { AdManager.checkPlaceHaveAdInPool(place) } != null }
        return runBlocking { AdManager.checkPlaceHaveAdInPool(place)!! }
    }

    @Test
    fun loadsPoolsAndShowsByPlace() {
        runBlocking { while (AdManager.getAdFromPool("AD_CONNECT") != null) {} }
        val home = home()
        shownNativeAd(home)
        waitFor { AdManager.hasAdInPool("AD_CONNECT") }
        val connect = runBlocking { AdManager.show("AD_CONNECT") }!!
        assertEquals("stub-inter-connect", connect.placeId)
        // Baseline, so the check below needs exactly one more show whatever earlier tests counted.
        val shown = sp.getInt("AD_SHOWED_TIMES", 0)
        AdManager.showFullAd(home, connect)
        waitFor { sp.getInt("AD_SHOWED_TIMES", 0) == shown + 1 }
        // After showing, the place's pool must hold an interstitial of the same unit again.
        waitFor { (runBlocking { AdManager.checkPlaceHaveAdInPool("AD_CONNECT") }?.ad as? InterstitialAd)?.adUnitId == "stub-inter-connect" }
    }

    @Test
    fun nativeClickLimitStopsNativeAds() {
        val limit = 3 // the backend's nativeClickLimit
        sp.edit().remove("AD_LAST_CLICK_TIME").commit()
        runBlocking { AdManager.resetStatus() }
        try {
            val adView = shownNativeAd(home())
            repeat(limit) {
                assertTrue(BaseAdManager.adsEnabled)
                // Removing the click time first makes its reappearance the sign that this
                // particular click was recorded.
                sp.edit().remove("AD_LAST_CLICK_TIME").commit()
                adView.performClick()
                waitFor { sp.contains("AD_LAST_CLICK_TIME") }
            }
            // After exactly limit clicks ads switch off, and a load for another place then
            // completes with nothing pooled.
            waitFor { !BaseAdManager.adsEnabled }
            runBlocking { while (AdManager.getAdFromPool("AD_REPORT") != null) {} }
            val load = AdManager.load("AD_REPORT")
            waitFor { load.isCompleted }
            assertNull(runBlocking { AdManager.checkPlaceHaveAdInPool("AD_REPORT") })
        } finally {
            sp.edit().remove("AD_LAST_CLICK_TIME").commit()
            // Runs even when an assertion fails, so later tests do not inherit the click limit.
            runBlocking { AdManager.resetStatus() }
        }
    }

    @Test
    fun paidEventReportsOnlyAdsLoadedWhileConnected() {
        sp.edit().putBoolean("IS_CN", false).commit()
        ShadowVpnService.setPrepareResult(null) // the user has allowed the VPN
        AdmobPaidEventListener.setVpnConnected(false)
        // Waits for the local proxy file and the manager's loading state before home opens.
        waitFor { File(application.filesDir, "LOCAL_PROXY_FILE_NAME").exists() && D101ProxyManager.loadingState.value == true }
        ProxyStateStore.state = 101 // no idle server refresh while home starts
        val home = home()
        ProxyStateStore.state = 99
        // Loaded before connecting, so its paid event must not be reported.
        val offline = freshAd("AD_REPORT").ad as NativeAd
        waitFor { HomeVModel.serverLiveData.value != null }
        try {
            home.findViewById<View>(R.id.slideToggleView).performClick()
            waitFor { ProxyStateStore.isConnected() }
            val online = freshAd("AD_REPORT").ad as NativeAd
            // nanoTime gives a value unlikely to match any earlier report; the offline ad gets
            // micros + 1 so the two events are told apart.
            val micros = System.nanoTime()
            offline.onPaidEventListener!!.onPaidEvent(AdValue(1, "USD", micros + 1))
            online.onPaidEventListener!!.onPaidEvent(AdValue(1, "USD", micros))
            // The trailing comma makes the match exact: for micros 1234, "valueMicros":12345, does
            // not match.
            waitFor { Backend.reports().contains("\"valueMicros\":$micros,") }
            val report = Backend.reports().lines().first { it.contains("\"valueMicros\":$micros,") }
            assertTrue(report, report.contains("/client/advalues/report") && report.contains("\"adunit\":\"stub-native-report\""))
            assertFalse(Backend.reports().contains("\"valueMicros\":${micros + 1},"))
        } finally {
            // Disconnects even on failure so later tests do not start with the proxy up.
            runBlocking { ViewModelProvider(home)[HomeVModel::class.java].stopProxy(false) }
        }
    }

    @Test
    fun smallAdCheckStopsAfterPauseResumeAndStop() {
        val ad = freshAd("AD_REPORT")
        // The pool is emptied but ad is kept, to be put back only after the adapter has stopped.
        runBlocking { while (AdManager.getAdFromPool("AD_REPORT") != null) {} }
        // A bare LifecycleOwner lets the test move the adapter's lifecycle by hand.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val shown = mutableListOf<AdConfig?>()
        ForSmallAdCheckAdapter(owner.lifecycle, owner.lifecycleScope, "AD_REPORT") { shown.add(it) }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        owner.lifecycle.currentState = Lifecycle.State.STARTED // paused, then resumed again
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        owner.lifecycle.currentState = Lifecycle.State.CREATED // stopped
        Thread.sleep(500) // stop() cancels on an IO thread
        // The ad appears only now, after stop; any callback would mean checking outlived the stop.
        runBlocking { AdManager.addAdToPool("AD_REPORT", ad) }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        assertEquals(emptyList<AdConfig?>(), shown)
        // Still pooled, so the stopped checker did not take it.
        assertTrue(AdManager.hasAdInPool("AD_REPORT"))
    }

    @Test
    fun smallNativeAdCloseButtonCallsTheListener() {
        var closed = false
        val container = FrameLayout(Robolectric.buildActivity(CleanActivity::class.java).setup().get())
        try {
            // The builder from requireInstance is shared, so finally puts back type 99 and no
            // listener.
            NavViewAdapter.Builder.requireInstance().setLayoutType(0).setCloseListener(object : NavViewAdapter.CloseListener {
                override fun close() { closed = true }
            }).bind(freshAd("AD_REPORT"), container)
            container.findViewById<View>(R.id.closeButton).performClick()
            assertTrue(closed)
        } finally {
            NavViewAdapter.Builder.requireInstance().setLayoutType(99).setCloseListener(null)
        }
    }
}
