/*
 * Walks the app from StartActivity through the privacy page, splash, home, the VPN consent,
 * connecting and the result page, printing each screen's shown text. Each screen is built by
 * next() from the intent the previous one recorded and is made visible before it is printed. The
 * Backend.waitFor calls give network replies and timed work room to finish. The VPN consent is
 * answered by setting ShadowVpnService's prepare result to null and returning RESULT_OK to the
 * home page.
 */
package start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.TextView
import app.model.ProxyStateStore
import com.free.speedfiy.Backend
import com.free.speedfiy.R
import com.free.speedfiy.ui.activity.StartActivity
import com.free.speedfiy.ui.vm.HomeVModel
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.util.concurrent.TimeUnit

/**
 * The start run (README, "Start"): the app from its launcher, as a user goes through it, printing
 * each screen's visible text. Not part of `mvn test`; run it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    companion object {
        @JvmStatic @BeforeClass fun backend() { println("backend: ${Backend.url}") }
    }

    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // isShown also checks the ancestors, so a hidden group skips all of its children.
            if (!view.isShown) return
            // Blank texts are dropped and the rest are trimmed before printing.
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("\n=== ${activity.javaClass.simpleName} ===\n" + texts.joinToString("\n") { "  $it" })
    }

    /** Opens the activity the given one started last, as the system would. */
    private fun next(from: Activity): Activity {
        // Fails with the screen's name if it started nothing, instead of a bare
        // NullPointerException further down.
        val intent: Intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} opened nothing" }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // The recorded intent is passed on, so the new activity gets the extras the last screen
        // put in it.
        return Robolectric.buildActivity(cls, intent).setup().get().also {
            // The window manager shows the new window (Robolectric leaves app windows hidden).
            (it.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun run() {
        val launcher = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val privacy = next(launcher)
        // Printing waits until the privacy text has been filled in.
        Backend.waitFor { privacy.findViewById<TextView>(R.id.privacyContent).text.isNotEmpty() }
        show(privacy)
        click(privacy, R.id.agreeBtn)
        val splash = next(privacy)
        show(splash)
        // Each poll runs 500 ms of looper time, so the splash's timed work can finish and start
        // the next page.
        Backend.waitFor(60) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            shadowOf(splash).peekNextStartedActivity() != null
        }
        val home = next(splash)
        // The home page is printed only once a server has been set.
        Backend.waitFor(30) { HomeVModel.serverLiveData.value != null }
        show(home)
        click(home, R.id.slideToggleView)
        // The system asks for the VPN consent; the user allows it (from then on prepare answers null).
        Backend.waitFor { ShadowLooper.idleMainLooper(); shadowOf(home).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(home).nextStartedActivityForResult.intent
        println("\n=== VPN consent asked (${consent.action ?: "system dialog"}): OK ===")
        ShadowVpnService.setPrepareResult(null)
        // Returning RESULT_OK with the consent intent is how the home page learns that the consent
        // was given.
        shadowOf(home).receiveResult(consent, Activity.RESULT_OK, null)
        Backend.waitFor(60) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); ProxyStateStore.isConnected() }
        // The network check button is polled until it is shown, which happens only after
        // connecting.
        Backend.waitFor(30) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); home.findViewById<View>(R.id.netPerformance).isShown }
        show(home)
        click(home, R.id.netPerformance)
        val result = next(home)
        show(result)
        // Going back from the result page, so the home page is printed again with the state it has
        // at that point.
        result.onBackPressed()
        ShadowLooper.idleMainLooper()
        println("\nback on the home screen, state ${ProxyStateStore.state}")
        show(home)
    }
}
