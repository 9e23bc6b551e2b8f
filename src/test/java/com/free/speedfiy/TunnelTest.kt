package com.free.speedfiy

import android.app.Notification
import android.app.NotificationManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.model.ProxyStateStore
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.vm.HomeVModel
import formatter.TrafficFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TunnelTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    private val pages = mutableListOf<ActivityController<ComponentActivity>>()

    /** The pages close (their models are cleared); the limit set here outlives the test in the preferences. */
    @After fun close() {
        pages.forEach { it.pause().stop().destroy() }
        sp.edit().remove("PROXY_LIMIT_TIME").commit()
    }

    /** The home page's model joined to the tunnel as HomeActivity joins it, with the app's fast server. */
    private fun model(): HomeVModel {
        awaitAppLoads()
        ProxyStateStore.state = 99
        HomeVModel.serverLiveData.value = D101ProxyManager.freeFastServerLiveData.value
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { pages += it }.get()
        return ViewModelProvider(page)[HomeVModel::class.java].also { runBlocking { it.initCore(UniteProxyInstance(page)) } }
    }

    /** A byte-count report of the engine, through the path the engines report on. */
    private fun report(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) =
        UniteProxyManager.instance.helper.notifyByteCountSetChanged(speedIn, speedOut, diffIn, diffOut)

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
        report(2048, 1024, 4096, 8192)
        assertEquals(TrafficFormatter.format(application, 2048, 4096, 1024, 8192).toString(), vm.notification(100).second)
        runBlocking { vm.stopProxy(false) }
        assertEquals(application.getString(R.string.app_name) to "Disconnected", vm.notification(99))
    }

    @Test
    fun dailyFlowLimitStopsOncePassed() {
        model() // an earlier home page, closed: its model counts no more
        pages.removeAt(0).pause().stop().destroy()
        val vm = model()
        sp.edit().putLong("USED_PROXY_FLOW", 0).commit() // the served limit: 10240 MB a day
        runBlocking { vm.startProxy() }
        vm.notification(100)
        repeat(10) { report(0, 0, 1L shl 30, 0) }
        assertEquals(10L shl 30, sp.getLong("USED_PROXY_FLOW", 0))
        assertEquals(100, ProxyStateStore.state)
        report(0, 0, 1024, 0)
        vm.notification(99)
        assertEquals(0L, sp.getLong("USED_PROXY_FLOW", -1))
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
