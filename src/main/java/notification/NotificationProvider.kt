/*
 * Builds a notification from a status code and the four traffic counters.
 */
package notification

import android.app.Notification
import android.content.Context

interface NotificationProvider {
    fun buildNotification(
        context: Context, status: Int, speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long
    ): Notification
}
