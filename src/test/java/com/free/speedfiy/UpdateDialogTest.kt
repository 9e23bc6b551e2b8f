/*
 * Checks the update prompt on HomeActivity for a newer, a forced and the installed version.
 * applyConfig waits until the app's own config cache exists, rewrites it from the stub config with
 * only the update data changed, clears the last-shown time and calls requestLast.
 * homeShowsUpdateDialog then builds HomeActivity and waits for the dialog, and updateDue asks a
 * fresh HomeVModel whether a prompt is due, which checks the once-a-day rule. closeHome leaves
 * UPDATE_TYPE 0 and a last-shown time of now for later tests.
 */
package com.free.speedfiy

import android.view.View
import com.crypt.D101CryptUtils
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.ConfigBean
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    /**
     * The installed versionCode, so the configs can offer a version one above it or the same one.
     */
    private val installed get() = application.packageManager.getPackageInfo(application.packageName, 0).longVersionCode.toInt()

    /** The backend's config with this update data, applied as the app applies its cached config. */
    private fun applyConfig(version: Int, force: Boolean) {
        val cache = File(application.filesDir, "configFile.txt")
        Backend.waitFor { cache.exists() } // the start's own config request is done
        val served = GsonUtils.gson.fromJson(File("stubs/server/config.json").readText(), ConfigBean::class.java)
        // copy keeps the rest of the served config and changes only the version and the force flag
        // of its update data.
        val config = served.copy(updateData = served.updateData!!.copy(version = version, isForce = force))
        cache.writeBytes(D101CryptUtils.encryptData(GsonUtils.gson.toJson(config).encodeToByteArray()))
        // Removed so a show time left by an earlier test does not hold back the non-forced prompt.
        sp.edit().remove("UPDATE_NO_FORCE_SHOW_TIME").commit()
        runBlocking { D101ConfigManager.requestLast() }
    }

    private var homeController: ActivityController<HomeActivity>? = null

    @After
    fun closeHome() {
        homeController?.pause()?.stop()?.destroy()
        // later tests' home pages see no update prompt from these configs today
        sp.edit().putInt("UPDATE_TYPE", 0).putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis()).commit()
    }

    private fun homeShowsUpdateDialog(): Pair<HomeActivity, UpdateDialog> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homeController = it }.get()
        // The dialog can appear after setup, so the wait polls the latest dialog until it is an
        // UpdateDialog that is showing.
        Backend.waitFor { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        return home to ShadowDialog.getLatestDialog() as UpdateDialog
    }

    private fun updateDue() = runBlocking { HomeVModel().checkUpdateInfo() }

    @Test
    fun newerVersionShowsDialogOncePerDay() {
        applyConfig(installed + 1, force = false)
        val (home, dialog) = homeShowsUpdateDialog()
        assertEquals("Update\nA new version is available.", dialog.binding.desc.text.toString())
        assertEquals(View.VISIBLE, dialog.binding.close.visibility)
        // Drops intents started during setup, so the next one read is the one the OK button
        // started.
        shadowOf(home).clearNextStartedActivities()
        dialog.binding.okButton.performClick()
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.free.speedfiy",
            shadowOf(home).nextStartedActivity.dataString
        )
        dialog.binding.close.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(updateDue())
        // Closing records a show time, so no prompt is due; moving that time back by 86,400,000
        // ms, one day, makes it due again.
        sp.edit().putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis() - 86_400_000L).commit()
        assertTrue(updateDue())
    }

    @Test
    fun forcedUpdateHidesCloseAndShowsEveryTime() {
        applyConfig(installed + 1, force = true)
        val dialog = homeShowsUpdateDialog().second
        assertEquals(View.GONE, dialog.binding.close.visibility)
        // A forced dialog ignores back and keeps showing.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertTrue(updateDue())
    }

    @Test
    fun installedVersionShowsNothing() {
        // The installed version itself is never due, even when marked forced.
        applyConfig(installed, force = true)
        assertFalse(updateDue())
    }
}
