/*
 * ActivityLifecycleImpl's listener for the app going to the background and coming back.
 */
package lifecycle

import android.app.Activity

interface AppStateListener : ActivityLifecycleListener {
    fun onAppBackground(activity: Activity)

    fun onAppForeground(activity: Activity)
}
