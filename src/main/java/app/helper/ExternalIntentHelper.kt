/*
 * Starts external activities from an Activity: a mail composer for an address through a mailto
 * URI, or a viewer for any URL.
 */
package app.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ExternalIntentHelper {
    fun sendEmail(activity: Activity, address: String) {
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }

    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
