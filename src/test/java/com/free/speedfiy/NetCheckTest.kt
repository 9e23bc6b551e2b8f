/*
 * Checks the network check page. With the phone-state permission, a Wi-Fi network, one installed
 * package and a local server, it must fill its type, latency, traffic, proxy and app rows. Without
 * the permission, it must show Unknown and a snackbar. The first test prepares the shadow services
 * before building the page, then waits for the googleValue row before reading all of them.
 */
package com.free.speedfiy

import android.Manifest.permission.READ_PHONE_STATE
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import com.free.d101base.expand.application
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.ui.activity.NetPerformActivity
import com.free.speedfiy.ui.vm.HomeVModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Network check page: network type, latency, traffic, proxy rows and the two target apps. */
@RunWith(RobolectricTestRunner::class)
class NetCheckTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Test fun fillsItsRows() {
        shadowOf(application).grantPermissions(READ_PHONE_STATE)
        val cm = application.getSystemService(ConnectivityManager::class.java)
        // The active network is given a Wi-Fi transport, and the page must report it as WIFI.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.chrome" })
        // The server's host is localhost, so the latency row measures this machine.
        HomeVModel.serverLiveData.value = BaseServer(icon = "us", host = "localhost")

        val net = Robolectric.buildActivity(NetPerformActivity::class.java).setup().get()
        Backend.waitFor { net.binding.googleValue.text.isNotEmpty() }
        with(net.binding) {
            assertEquals("WIFI", status.text.toString())
            // localhost answers: under the 2000 ms that a ping without an answer gives
            assertTrue(latencyValue.text.matches(Regex("\\d+ms")) && latencyValue.text.removeSuffix("ms").toString().toInt() < 2000)
            assertTrue(packetValue.text.endsWith("/s"))
            // The second app row reads Error, while the package manager holds only the chrome
            // package.
            assertEquals(listOf("Secure", "Success", "Success", "Success", "Error"),
                listOf(dnsValue, connectivityValue, bypassingValue, googleValue, faceValue).map { it.text.toString() })
        }
    }

    @Test fun withoutPhonePermissionTheTypeIsUnknown() {
        shadowOf(application).denyPermissions(READ_PHONE_STATE)
        val net = Robolectric.buildActivity(NetPerformActivity::class.java).setup().get()
        // The page asks for READ_PHONE_STATE while it is being created. The test answers that very
        // request, with the same code and permissions, by denying it.
        val ask = shadowOf(net).lastRequestedPermission
        net.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Runs the posted work so the status text and the snackbar are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unknown", net.binding.status.text.toString())
        // The snackbar's text view is found by the material library's id among the activity's
        // views.
        assertEquals(net.getString(R.string.no_read_network_permission_toast),
            net.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
