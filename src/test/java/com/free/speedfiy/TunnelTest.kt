package com.free.speedfiy

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import app.model.ProxyStateStore
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.vm.HomeVModel
import da.TrafficFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TunnelTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /** The limits set here outlive the test in the preferences: back to the defaults the config also gives. */
    @After fun limits() { sp.edit().remove("PROXY_LIMIT").remove("PROXY_LIMIT_TIME").commit() }

    /** The home page's model joined to the tunnel as HomeActivity joins it, with the app's fast server. */
    private fun model(): HomeVModel {
        awaitAppLoads()
        ProxyStateStore.state = 99
        HomeVModel.serverLiveData.value = D101ProxyManager.freeFastServerLiveData.value
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return HomeVModel().also { runBlocking { it.initCore(UniteProxyInstance(activity)) } }
    }

    /** Title and text of the status notification once the model has got [state]. */
    private fun HomeVModel.notification(state: Int): Pair<String, String> {
        Backend.waitFor { statusFlow.value == state }
        val nm = application.getSystemService(NotificationManager::class.java)
        val extras = shadowOf(nm).allNotifications.single().extras
        return extras.getCharSequence(Notification.EXTRA_TITLE).toString() to
            extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun notificationNamesServerWhenConnectedAndStateOtherwise() {
        val vm = model()
        runBlocking { vm.startProxy() }
        val alias = HomeVModel.serverLiveData.value!!.alisa_name
        assertEquals("$alias Connected" to TrafficFormatter.format(application, 0, 0, 0, 0).toString(), vm.notification(100))
        runBlocking { vm.stopProxy(false) }
        assertEquals(application.getString(R.string.app_name) to "Disconnected", vm.notification(99))
    }

    @Test
    fun failedConnectTriesEveryProfileAndReportsThem() {
        val vm = model()
        val server = closedServer()
        HomeVModel.serverLiveData.value = server
        runBlocking { vm.startProxy() }
        assertEquals(application.getString(R.string.app_name) to "Connection failed", vm.notification(103))
        val tries = UniteProxyManager.connectionResults()
        assertEquals(D101ConfigManager.autoConnectPrivacy.sumOf { it.profile!!.size }, tries.size)
        assertEquals(listOf(false), tries.map { it.success }.distinct())
        val port = server.oports.substringAfterLast(':')
        Backend.waitFor { Backend.reports().contains("\"port\":$port") }
    }

    @Test
    fun dailyFlowLimitStopsAndNextDayResets() {
        val vm = model()
        sp.edit().putInt("PROXY_LIMIT", 1).putInt("USED_PROXY_FLOW", 0).commit() // 1 MB a day
        runBlocking { vm.startProxy() }
        vm.notification(100)
        vm.onByteCountChange(0, 0, 600 * 1024, 0) // as the tunnel reports it
        assertEquals(600 * 1024, sp.getInt("USED_PROXY_FLOW", 0))
        assertEquals(100, ProxyStateStore.state)
        vm.onByteCountChange(0, 0, 600 * 1024, 0)
        vm.notification(99)
        assertEquals(0, sp.getInt("USED_PROXY_FLOW", -1))

        sp.edit().putInt("USED_PROXY_FLOW", 1000).putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis() - 86_400_000L).commit()
        runBlocking { D101ConfigManager.resetValue() }
        assertEquals(0, sp.getInt("USED_PROXY_FLOW", -1))
    }

    @Test
    fun timeLimitDisconnects() {
        val vm = model()
        sp.edit().putInt("PROXY_LIMIT_TIME", 0).commit() // minutes: the limit passes as soon as it connects
        runBlocking { vm.startProxy() }
        vm.notification(100)
        assertEquals(application.getString(R.string.app_name) to "Disconnected", vm.notification(99))
    }
}
