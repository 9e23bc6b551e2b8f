/*
 * Exercises ProxyActivity's grouped server list and HomeActivity's reconnect under Robolectric:
 * choosing a server, the poor-ping and switch confirmations in ProxyStatusDialog, the refresh
 * header and menu item, and the disconnect asked before a refresh. Each test starts from state 99
 * and the IS_CN preference false, after D101ProxyManager.loadingState has been forced false and
 * has become true again. Pages are built through start(), which holds ProxyStateStore.state at 101
 * during setup. Helpers then find rows by adapter position, expand country groups, and read or
 * answer the newest showing dialog.
 */
package com.free.speedfiy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ProxyStatusDialog
import app.model.ProxyStateStore
import app.ui.nodes.ProxyNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Server choice: ProxyActivity's list, its confirmations and refresh, and the reconnect on HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class ServerChoiceTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /**
     * Kept as a controller so close() can pause, stop and destroy the home page; it stays null in
     * tests that never call startHome().
     */
    private var home: ActivityController<HomeActivity>? = null
    /**
     * Set by openList(), which each test calls before any row, adapter or dialog helper touches
     * it.
     */
    private lateinit var proxy: ProxyActivity

    @Before fun loaded() {
        ProxyStateStore.state = 99
        sp.edit().putBoolean("IS_CN", false).commit()
        D101ProxyManager.loadingState.value = false
        // Forcing false and then waiting for true makes each test begin only after loadingState
        // has been set true again.
        runUntil { D101ProxyManager.loadingState.value == true }
    }

    @After fun close() {
        // Only tests that called startHome() have a controller to tear down; the state is then
        // reset for the next test.
        home?.pause()?.stop()?.destroy()
        ProxyStateStore.state = 99
    }

    /** A start after an earlier test's stopped activities counts as a return from the background,
     *  whose server refresh (only when idle) would race the clicks. */
    private fun <T : Activity> start(c: Class<T>) = ProxyStateStore.state.let { s ->
        ProxyStateStore.state = 101
        // The earlier state is restored right after setup, so the test goes on with the state it
        // arranged.
        Robolectric.buildActivity(c).setup().also { ProxyStateStore.state = s }
    }

    private fun startHome() {
        // Cleared so the wait below sees the listener this HomeActivity sets, not one an earlier
        // test left behind.
        HomeVModel.listener = null
        ShadowVpnService.setPrepareResult(null) // the user has allowed the VPN
        home = start(HomeActivity::class.java)
        runUntil { HomeVModel.listener != null }
    }

    private fun openList() {
        proxy = start(ProxyActivity::class.java).get()
        // Drains the main looper so the work posted during setup is done before rows are looked
        // up.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Read on each use, because the adapter belongs to whichever proxy page openList() last built.
     */
    private val adapter get() = proxy.findViewById<RecyclerView>(R.id.recycler).adapter as ProxyNodeAdapter
    private fun group(country: String) = D101ProxyManager.freeProxyNodeList.first { it.country == country }

    private fun row(node: BaseNode): View {
        val rv = proxy.findViewById<RecyclerView>(R.id.recycler)
        // Adapter positions count the header layouts before the data, so the header count is added
        // to the node's index; with one header, the node at index 2 is at position 3.
        val pos = adapter.data.indexOf(node) + adapter.headerLayoutCount
        // Scrolling and then draining the looper lays the row out, so the view holder lookup below
        // does not return null for a row off screen.
        rv.scrollToPosition(pos)
        ShadowLooper.idleMainLooper()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun expand(g: FirstNode): SecondNode {
        row(g).performClick()
        ShadowLooper.idleMainLooper()
        // Takes the first server of the expanded group, so each group used here must have at least
        // one server.
        return g.second[0] as SecondNode
    }

    private fun dialog(confirm: Boolean? = null): String {
        // ShadowDialog keeps dialogs that were already dismissed, so only the newest
        // ProxyStatusDialog still showing is used.
        val d = ShadowDialog.getShownDialogs().last { it is ProxyStatusDialog && it.isShowing }
        val text = d.findViewById<TextView>(R.id.desc).text.toString()
        // With null the message is only read; true taps the right text and false the left one,
        // which the tests use as confirm and refuse.
        if (confirm != null) d.findViewById<View>(if (confirm) R.id.rightTxt else R.id.leftTxt).performClick()
        return text
    }

    private fun homeServer() = home!!.get().findViewById<TextView>(R.id.countryName).text.toString()

    @Test fun choosingAServerReconnectsHome() {
        startHome()
        openList()
        val server = expand(group("de"))
        // Choosing a server finishes the list, marks both the server and its group selected, and
        // sets the home server, which then connects to it.
        row(server).performClick()
        runUntil { proxy.isFinishing }
        assertEquals("de-fra", HomeVModel.serverLiveData.value!!.alisa_name)
        assertTrue(server.isSelect && group("de").isSelect)
        runUntil { ProxyStateStore.isConnected() }
        assertEquals("de-fra", homeServer())
    }

    @Test fun poorPingAndRefreshingAreConfirmedOrRefused() {
        openList()
        val before = HomeVModel.serverLiveData.value
        // While loadingState is false, a tap on the header is refused with a snackbar and the
        // chosen server stays the same.
        D101ProxyManager.loadingState.value = false
        adapter.headerLayout!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("The server is refreshing, please click again later",
            proxy.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals(before, HomeVModel.serverLiveData.value)

        D101ProxyManager.loadingState.value = true
        val gb = group("gb")
        (gb.second[0] as SecondNode).baseServer.ping = 600f
        row(gb).findViewById<View>(R.id.firstNodeSelect).performClick()
        assertEquals(proxy.getString(R.string.poor_server_toast), dialog(confirm = true))
        runUntil { proxy.isFinishing }
        assertEquals("gb-ldn", HomeVModel.serverLiveData.value!!.alisa_name)
        // freeIndex follows the chosen group's position, and no other group stays selected.
        assertEquals(D101ProxyManager.freeProxyNodeList.indexOf(gb), ProxyVModel.freeIndex)
        assertEquals(listOf(gb), D101ProxyManager.freeProxyNodeList.filter { it.isSelect })
    }

    @Test fun switchingWhileConnectedAsksThenReconnects() {
        startHome()
        home!!.get().findViewById<View>(R.id.slideToggleView).performClick()
        runUntil { ProxyStateStore.isConnected() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the connected animation ends
        val before = HomeVModel.serverLiveData.value!!
        openList()
        val jp = group("jp")
        row(jp).findViewById<View>(R.id.firstNodeSelect).performClick()
        // The dialog names the country of the group at freeIndex, which is the one connected,
        // together with the country being chosen.
        val from = D101ProxyManager.freeProxyNodeList[ProxyVModel.freeIndex].country
        // Refusing keeps the home server and leaves the list page open.
        assertEquals(proxy.getString(R.string.switch_proxy_desc, from, "jp"), dialog(confirm = false))
        ShadowLooper.idleMainLooper()
        assertEquals(before, HomeVModel.serverLiveData.value)
        assertFalse(proxy.isFinishing)

        // Picking a server inside the group and confirming makes the state pass through not
        // connected before it connects to jp-tyo.
        row(expand(jp)).performClick()
        dialog(confirm = true)
        runUntil { ProxyStateStore.isNotConnected() }
        runUntil { ProxyStateStore.isConnected() }
        assertEquals("jp-tyo", homeServer())
    }

    @Test fun refreshRebuildsTheListAfterConfirmingADisconnect() {
        openList()
        // Holds the list object itself, so a rebuild shows as a new reference rather than as
        // changed content.
        var old = D101ProxyManager.freeProxyNodeList
        D101ProxyManager.loadingState.value = false
        // From state 99 the menu refresh runs without a dialog and replaces the list.
        shadowOf(proxy).clickMenuItem(R.id.action_refresh)
        runUntil { D101ProxyManager.loadingState.value == true }
        assertTrue(old !== D101ProxyManager.freeProxyNodeList)

        startHome()
        // With state 100 the next refresh asks to disconnect first; confirming ends with a
        // disconnected state and a rebuilt list.
        ProxyStateStore.state = 100
        old = D101ProxyManager.freeProxyNodeList
        shadowOf(proxy).clickMenuItem(R.id.action_refresh)
        // Set false after the click, so the wait below needs the rebuild to set it true again.
        D101ProxyManager.loadingState.value = false
        assertEquals(proxy.getString(R.string.dialog_disconnect_proxy_toast), dialog(confirm = true))
        runUntil { D101ProxyManager.loadingState.value == true && ProxyStateStore.isNotConnected() }
        assertTrue(old !== D101ProxyManager.freeProxyNodeList)
    }
}
