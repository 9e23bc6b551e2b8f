/*
 * Builds the proxy status notification from a status code and traffic figures, using icons and an
 * alias name that the host app sets on the companion object. Status 100 is the connected case: its
 * title puts the alias before the connected text, its body is the formatted traffic and it uses
 * the connected small icon. Every other status shows the app label as the title, a string from
 * getStatusResId as the body and the disconnected icon. The channel id and the optional tap intent
 * come from UniteProxyManager's config.
 */
package com.core.uniteproxy.obj

import notification.NotificationProvider
import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import com.core.uniteproxy.UniteProxyManager
import formatter.TrafficFormatter
import androidx.core.app.NotificationCompat
import notification.ResourceIds

class D101NotificationFactory : NotificationProvider {

    /**
     * These shared settings stay at 0 or empty until they are assigned, and each build reads their
     * current values.
     */
    companion object {
        //通知使用的logo图标, type=large
        var largeIconResId                                 = 0
        //通知使用的图标，当状态变为Connected时使用
        @DrawableRes
        var connectedIconResId: Int                        = 0
        //通知使用的图标，当状态变为非Connected时使用
        @DrawableRes
        var disconnectedIconResId: Int                     = 0

        //通知栏需要展示的应用别名名称
        var aliasName = ""
    }

    override fun buildNotification(
        context: Context, status: Int, speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long
    ): Notification {
        val largeIcon = BitmapFactory.decodeResource(context.resources, largeIconResId)
        val config    = UniteProxyManager.getConfig()

        val builder = NotificationCompat.Builder(context, config.channelProvider.getChannelId(context)).apply {
            // 100: connected
            val title = when(status) {
                100 -> {
                    // With an empty alias, the title is just the connected text and has no leading
                    // space.
                    if (aliasName.isNotEmpty()) {
                        "$aliasName ${context.getString(ResourceIds.statusConnected)}"
                    } else {
                        context.getString(ResourceIds.statusConnected)
                    }
                }

                else -> {
                    context.applicationInfo.loadLabel(context.packageManager)
                }
            }

            val content = when(status) {
                100 -> {
                    TrafficFormatter.format(context, speedIn, diffIn, speedOut, diffOut)
                }

                else -> {
                    context.getString(getStatusResId(status))
                }
            }

            when(status) {
                100 -> setSmallIcon(connectedIconResId)
                else -> setSmallIcon(disconnectedIconResId)
            }

            setLargeIcon(largeIcon)
            setContentTitle(title)
            setContentText(content)
            setVibrate(longArrayOf(0L))
            setStyle(NotificationCompat.DecoratedCustomViewStyle())
            setVisibility(Notification.VISIBILITY_PRIVATE)
        }

        val contentIntent = config.contentIntent(context)
        // The tap action is set only when the config returns an intent; otherwise the builder is
        // left without one.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }
        return builder.build()
    }

    fun getStatusResId(status: Int): Int {
        // Codes 99 to 103 each map to their own string, and any other code falls back to the
        // disconnected text, the same as 99.
        return when (status) {
            99  -> ResourceIds.statusDisconnected
            100 -> ResourceIds.statusConnected
            101 -> ResourceIds.statusConnecting
            102 -> ResourceIds.statusDisconnecting
            103 -> ResourceIds.statusError
            else -> ResourceIds.statusDisconnected
        }
    }
}
