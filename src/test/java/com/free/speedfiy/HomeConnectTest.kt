/*
 * Drives the home page's connect button against the local backend. The cases are a VPN consent
 * refused and then given, a connection that opens the result page and a disconnect that needs
 * confirming, a server on a closed port, and the region and loading checks that block connecting.
 * The file-level helpers are shared with other test files. home() first undoes the shared state
 * that earlier tests leave in singletons and preferences, and close() destroys the page and resets
 * IS_CN even after a failed assertion.
 */
package com.free.speedfiy

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.dialog.SingleButtonDialog
import app.dialog.WaitDialog
import app.model.ProxyStateStore
import com.free.d101ads.AdManager
import com.free.d101ads.base.BaseAdManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.core.uniteproxy.UniteProxyManager
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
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
import org.robolectric.shadows.ShadowVpnService
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.time.Duration

/** A server on this machine on whose port nothing listens. */
internal fun closedServer(): BaseServer {
    // Binds to any free port, reads its number and closes the socket at once, so nothing is left
    // listening there.
    val port = ServerSocket(0).use { it.localPort }
    // The same port stands in every tcp and udp entry, so whichever entry a connect tries, nothing
    // answers.
    return BaseServer(icon = "us", alisa_name = "closed", host = "localhost",
        oports = "tcp:$port,udp:$port", tports = "udp:$port")
}

/** Waits as Backend.waitFor does, also running the clock for the animations and delays on the main thread. */
internal fun runUntil(done: () -> Boolean) =
    Backend.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

/** Whether [from] has started [page] (the started activities seen are used up). */
internal fun opened(from: Activity, page: Class<*>) =
    generateSequence { shadowOf(from).nextStartedActivity }.any { it.component?.className == page.name }

@RunWith(RobolectricTestRunner::class)
class HomeConnectTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /**
     * Kept so close() can tear the page down; it stays null if home() fails before building it.
     */
    private var controller: ActivityController<HomeActivity>? = null

    @After fun close() {
        controller?.pause()?.stop()?.destroy()
        // IS_CN goes back to false because the region test sets it to true and preferences carry
        // into later tests.
        sp.edit().putBoolean("IS_CN", false).commit()
    }

    /** Home once the app's server list is in and the home page shows its fast server in use. */
    private fun home(): HomeActivity {
        sp.edit().putBoolean("IS_CN", false).commit()
        ShadowVpnService.setPrepareResult(null) // the user has allowed the VPN
        awaitAppLoads()
        // A stopped activity of an earlier test makes this start a return from the background,
        // whose server refresh (only when idle) would race the clicks.
        ProxyStateStore.state = 101
        HomeVModel.serverLiveData.value = D101ProxyManager.freeFastServerLiveData.value // earlier tests chose others
        val home = Robolectric.buildActivity(HomeActivity::class.java).also { controller = it }.setup().get()
        ProxyStateStore.state = 99
        // the window shows, as on a device (Robolectric leaves it hidden, which holds the animations)
        (home.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        // Waits until the server view names the fast server that was put into serverLiveData, so
        // the page has applied it before any click.
        Backend.waitFor {
            home.binding.serverView.mCountryName.text == D101ProxyManager.freeFastServerLiveData.value?.alisa_name
        }
        return home
    }

    /**
     * Depth-first list of the texts of every TextView under view; other leaf views add nothing.
     * The loading check uses it to find its message anywhere in the window.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun connectsAfterConsentOpensResultAndDisconnectsOnlyWhenConfirmed() {
        val home = home()
        // no connect ad offered: the result page follows the connected animation
        runBlocking { AdManager.init(0, BaseAdManager.configMap!!.filterKeys { it != "AD_CONNECT" }) }
        val consent = Intent("android.net.vpn.PREPARE")
        ShadowVpnService.setPrepareResult(consent) // a new user: the system asks for the VPN consent
        home.binding.slideToggleView.performClick()
        // Waits for the page to ask the system for consent, then checks that it passed on the very
        // intent the shadow returned.
        runUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        assertEquals(consent, shadowOf(home).nextStartedActivityForResult.intent)
        // The consent is refused. After the looper has run and real time has passed, the state
        // must still be 99, as it was before the tap.
        shadowOf(home).receiveResult(consent, Activity.RESULT_CANCELED, null)
        runUntil { true }
        Thread.sleep(1500) // a connect would have begun by now
        assertEquals(99, ProxyStateStore.state)

        home.binding.slideToggleView.performClick()
        runUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        ShadowVpnService.setPrepareResult(null) // allowed
        // The second request is answered RESULT_OK while prepare now returns null, so the app
        // finds the VPN allowed and goes on to connect.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        runUntil { ProxyStateStore.state == 100 }
        // Waits first for state 100 and then for the result page to be started.
        runUntil { opened(home, ResultActivity::class.java) }
        assertTrue(home.binding.downTimeTxt.isShown)
        val shown = home.binding.downTimeTxt.text.toString()
        // The shown time must equal TimingUtils.timeText at this moment and then change, which
        // shows the text follows the running timer.
        assertEquals(TimingUtils.timeText.value, shown)
        runUntil { home.binding.downTimeTxt.text.toString() != shown } // the time runs on
        assertEquals(home.getString(R.string.status_connected), home.binding.slideToggleView.text.toString())

        home.binding.slideToggleView.performClick()
        // While the page is connected, a tap asks for confirmation. Closing the dialog must leave
        // the state at 100.
        runUntil { (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.isShowing == true }
        val ask = ShadowDialog.getLatestDialog() as ConfirmDialog
        ask.binding.closeImg.performClick()
        runUntil { !ask.isShowing }
        assertEquals(100, ProxyStateStore.state)

        home.binding.slideToggleView.performClick()
        runUntil { ask.isShowing }
        // The same dialog shows again. Confirming it must bring back the not-connected text and
        // state 99.
        ask.binding.sureImg.performClick()
        runUntil { home.binding.slideToggleView.text.toString() == home.getString(R.string.p_not_connected) }
        assertEquals(99, ProxyStateStore.state)
    }

    @Test
    fun noAnsweringPortTriesEveryProfileShowsConnectFailAndReports() {
        val home = home()
        val server = closedServer()
        HomeVModel.serverLiveData.value = server
        home.binding.slideToggleView.performClick()
        runUntil { (ShadowDialog.getLatestDialog() as? SingleButtonDialog)?.isShowing == true }
        assertEquals(103, ProxyStateStore.state)
        assertTrue(!opened(home, ResultActivity::class.java))
        // One recorded result per attempted profile. Their count must equal the number of profiles
        // across all autoConnectPrivacy entries, and distinct() leaves only false, so none of them
        // succeeded.
        val tries = UniteProxyManager.connectionResults()
        assertEquals(D101ConfigManager.autoConnectPrivacy.sumOf { it.profile!!.size }, tries.size)
        assertEquals(listOf(false), tries.map { it.success }.distinct())
        val nm = application.getSystemService(NotificationManager::class.java)
        // Exactly one notification may exist, and its text must read Connection failed.
        runUntil { shadowOf(nm).allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT) == "Connection failed" }
        // The port is whatever follows the last colon of oports; for example "tcp:5000,udp:5000"
        // gives "5000". The backend's report log must come to hold it.
        val port = server.oports.substringAfterLast(':')
        Backend.waitFor { Backend.reports().contains("\"port\":$port") }
    }

    @Test
    fun regionAndLoadingChecksBlockConnecting() {
        val home = home()
        sp.edit().putBoolean("IS_CN", true).commit()
        // With IS_CN true, the tap shows the wait dialog. Its OK button closes the dialog, and the
        // state stays 99.
        home.binding.slideToggleView.performClick()
        runUntil { (ShadowDialog.getLatestDialog() as? WaitDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as WaitDialog).binding.okButton.performClick()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        assertEquals(99, ProxyStateStore.state)

        sp.edit().putBoolean("IS_CN", false).commit()
        // Marks the server list as still loading, so the tap shows the loading message in the
        // window instead of connecting.
        D101ProxyManager.loadingState.value = false
        home.binding.slideToggleView.performClick()
        val loading = home.getString(R.string.server_list_data_is_loading)
        runUntil { loading in texts(home.window.decorView) }
        assertEquals(99, ProxyStateStore.state)
        // Set back to true because awaitAppLoads, which later tests call, waits for loadingState
        // to be true.
        D101ProxyManager.loadingState.value = true
    }
}
