/*
 * Tracks live activities from creation to destruction, and counts activities that are started but
 * not yet stopped to spot app-level transitions. Only listeners that are AppStateListeners are
 * told. Background fires when the count drops to zero outside a configuration change. Foreground
 * fires only on a later return from that state.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Keeps the created activities in order (the last is the newest) and tells the AppStateListeners
 * when the app goes to the background and when it comes back.
 */
object ActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {
    val listeners = mutableListOf<ActivityLifecycleListener>()
    val activities = LinkedList<Activity>()
    private var startedCount = 0
    private var inBackground = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0 && inBackground) {
            inBackground = false
            listeners.filterIsInstance<AppStateListener>().forEach { it.onAppForeground(activity) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotation stops the old instance before the new one starts, so the count can reach zero
        // without the app leaving; the configuration check skips that case.
        if (--startedCount == 0 && !activity.isChangingConfigurations) {
            inBackground = true
            listeners.filterIsInstance<AppStateListener>().forEach { it.onAppBackground(activity) }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
