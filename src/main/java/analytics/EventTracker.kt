/*
 * Logs named events without parameters to Firebase Analytics; until setFirebaseAnalytics is
 * called, track drops them.
 */
package analytics

import com.google.firebase.analytics.FirebaseAnalytics

object EventTracker {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun setFirebaseAnalytics(fa: FirebaseAnalytics) {
        firebaseAnalytics = fa
    }

    fun track(name: String) {
        firebaseAnalytics?.logEvent(name, null)
    }
}
