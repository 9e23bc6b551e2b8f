/*
 * Checks the IP location page against the backend's ip.json. The tests cover the first answer it
 * shows, a changed answer after a refresh, and a failed or empty answer that leaves the last shown
 * data in place. open() builds the page and waits for the first answer before each test. refresh()
 * gets one tap past the button's one-second lock and then waits for loading to end.
 */
package com.free.speedfiy

import android.view.View
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.LocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    private lateinit var page: LocationActivity

    /**
     * The page counts as loaded when refresh is enabled again and the loading view is gone.
     */
    private fun loaded() = page.binding.refresh.isEnabled && page.binding.loadingView.visibility == View.GONE

    /** Opens the page, which asks for the IP at once, and waits for the answer. */
    @Before
    fun open() {
        awaitAppLoads()
        page = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        Backend.waitFor { loaded() }
    }

    /** Taps refresh until a tap gets past the one-second lock of the last one, and waits for the answer. */
    private fun refresh() {
        Backend.waitFor {
            // Each round moves the main clock one second so the previous tap's lock runs out. A
            // tap that starts a request disables the button, which ends the loop.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            page.binding.refresh.performClick()
            !page.binding.refresh.isEnabled
        }
        Backend.waitFor { loaded() }
    }

    @Test
    fun showsTheBackendAnswer() {
        val info = page.binding.infoView
        assertEquals("US", info.countryValue.text.toString())
        assertEquals("New York", info.cityValue.text.toString())
        assertEquals("40.71", info.latValue.text.toString())
        assertEquals("-74.01", info.lngValue.text.toString())
        assertTrue(InetAddress.getByName(page.binding.ipText.text.toString()).isLoopbackAddress)
    }

    @Test
    fun refreshShowsTheNewAnswer() {
        // ${'$'} puts a literal dollar sign in the file, so it holds ${ip} for the backend to
        // fill. No latitude is given, and the page shows unknown in its place.
        Backend.serving("ip.json", """{"dip": "${'$'}{ip}", "dcountry": "cn", "dcity": "Beijing"}""") { refresh() }

        val info = page.binding.infoView
        assertEquals("Beijing", info.cityValue.text.toString())
        assertEquals("cn", info.countryValue.text.toString())
        assertEquals(page.getString(R.string.unknown), info.latValue.text.toString())
        assertTrue(sp.getBoolean("IS_CN", false))
    }

    /** A failed request, and an answer without data. */
    @Test
    fun failedOrEmptyRefreshKeepsTheLastAnswer() {
        // null deletes ip.json, so the endpoint answers 500; the string "null" serves a JSON null
        // body. Each round first refreshes against the normal file, so New York is the last good
        // answer.
        for (answer in listOf(null, "null")) {
            refresh()
            Backend.serving("ip.json", answer) { refresh() }

            assertEquals("New York", page.binding.infoView.cityValue.text.toString())
            // After either bad answer, S_P_I_P must hold "-" and IS_CN must be false, while the
            // city stays New York.
            assertEquals("-", sp.getString("S_P_I_P", null))
            assertEquals(false, sp.getBoolean("IS_CN", true))
        }
    }
}
