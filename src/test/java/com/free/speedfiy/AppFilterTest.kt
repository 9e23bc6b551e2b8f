/*
 * Robolectric test of ProxyFilterActivity with fake apps installed through the shadow package
 * manager. It reads the rows' names and check marks, then toggles one app and select-all. It
 * reopens the screen to see the choices kept, and runs a connect to check which packages the
 * tunnel leaves out.
 */
package com.free.speedfiy

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.model.ProxyStateStore
import com.core.openvpn.provide.OpenVpnImpl
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.ProxyFilterActivity
import com.free.speedfiy.ui.vm.HomeVModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** App filter: installed apps listed by name, toggles and select-all kept for the next visit and handed to the tunnel. */
@RunWith(RobolectricTestRunner::class)
class AppFilterTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /**
     * Registers the package with its label. Only launchable apps get a Main activity with a
     * MAIN/LAUNCHER filter, and the test relies on that to keep Service out of the list.
     */
    private fun install(pkg: String, label: String, launchable: Boolean = true) {
        val pm = shadowOf(application.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        if (!launchable) return
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun open(): ActivityController<ProxyFilterActivity> =
        Robolectric.buildActivity(ProxyFilterActivity::class.java).setup().also { c ->
            Backend.waitFor { c.get().findViewById<RecyclerView>(R.id.appInfoRecycler).adapter != null }
            // A set adapter does not mean bound rows; idling the main looper lets the RecyclerView
            // lay them out.
            shadowOf(Looper.getMainLooper()).idle()
        }

    /** Each visible app row as name to checked, and the select-all box. */
    private fun rows(c: ActivityController<ProxyFilterActivity>): Pair<List<Pair<String, Boolean>>, Boolean> {
        val rv = c.get().findViewById<RecyclerView>(R.id.appInfoRecycler)
        // Starts at adapter position 1, leaving the first item out of the rows.
        val list = (1 until rv.adapter!!.itemCount).map {
            val row = rv.findViewHolderForAdapterPosition(it)!!.itemView
            row.findViewById<TextView>(R.id.appName).text.toString() to row.findViewById<View>(R.id.checkImg).isSelected
        }
        return list to c.get().findViewById<View>(R.id.allCheckImg).isSelected
    }

    @Test fun appsListedToggledAndRestored() {
        sp.edit().remove("PROXY_EXCLUDED_APPS").remove(ProxyFilterActivity.SELECT_ALL_PROXY).commit()
        // Beta is installed first, yet Alpha is expected first: the list is in name order, not
        // install order.
        install("org.example.beta", "Beta")
        install("org.example.alpha", "Alpha")
        install("org.example.service", "Service", launchable = false)

        var c = open()
        // With nothing saved, every app and select-all start checked.
        assertEquals(listOf("Alpha" to true, "Beta" to true) to true, rows(c))
        // Position 1 is Alpha; clicking it unchecks it and clears select-all.
        c.get().findViewById<RecyclerView>(R.id.appInfoRecycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Backend.waitFor { rows(c) == listOf("Alpha" to false, "Beta" to true) to false }
        c.pause().stop().destroy()

        // Reopening reads the choice back, so it outlived the destroyed activity.
        c = open()
        assertEquals(listOf("Alpha" to false, "Beta" to true) to false, rows(c))
        // a connect keeps the backend's black list and the deselected app out of the tunnel
        awaitAppLoads()
        Backend.waitFor { UniteProxyManager.instance.blackList.isNotEmpty() }
        // The connect runs with the state and server set directly, using the free fast server as
        // the choice.
        ProxyStateStore.state = 99
        HomeVModel.serverLiveData.value = D101ProxyManager.freeFastServerLiveData.value
        val vm = ViewModelProvider(c.get())[HomeVModel::class.java]
        runBlocking { vm.initCore(UniteProxyInstance(c.get())); vm.startProxy(); vm.stopProxy(false) }
        // Beta and Service are absent from the set.
        assertEquals(setOf("com.android.chrome", "com.google.android.youtube", "org.example.alpha"), OpenVpnImpl.instance.disallowedApps)
        // Select-all checks every row again at once.
        c.get().findViewById<View>(R.id.allCheckImg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Alpha" to true, "Beta" to true) to true, rows(c))
        c.pause().stop().destroy()

        // A third visit shows select-all was saved too.
        assertEquals(listOf("Alpha" to true, "Beta" to true) to true, rows(open()))
    }
}
