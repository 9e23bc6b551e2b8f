/*
 * Supplies a low-importance notification channel with lights and vibration turned off. Its id
 * comes from the package name and its name from the app label, so notifications built against
 * getChannelId go to the channel that createChannel makes.
 */
package com.core.uniteproxy.obj

import notification.NotificationChannelProvider
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import notification.ResourceIds

class DefaultNotificationChannel : NotificationChannelProvider {
    override fun createChannel(context: Context): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_LOW
        return NotificationChannel(getChannelId(context), getChannelName(context), importance).apply {
            enableLights(false)
            enableVibration(false)
            description = context.getString(ResourceIds.statusChannelDescription)
        }
    }

    override fun getChannelId(context: Context): String {
        // For example, package "com.example.app" gives
        // "com.example.app.PROXY_STATE_NOTIFICATION.CHANNEL".
        return context.packageName + ".PROXY_STATE_NOTIFICATION.CHANNEL"
    }

    fun getChannelName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString() + " Notification Status"
    }

}
