package com.core.uniteproxy

import notification.NotificationChannelProvider
import notification.NotificationProvider
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.connection.AppScope
import app.model.ProxyStateStore
import app.proxy.ConnectionResult
import com.core.uniteproxy.helper.UniteProxyHelper
import com.core.uniteproxy.obj.D101NotificationFactory
import com.core.uniteproxy.obj.DefaultNotificationChannel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ByteCountListener
import listener.StatusListener

/**
 * Holds the listeners, the notification setup, the apps kept out of the tunnel and the tries of
 * the last connect.
 */
class UniteProxyManager private constructor() : ByteCountListener {
    internal val helper = UniteProxyHelper()
    private var context: Context? = null
    private var launchActivity: Class<out Activity>? = null
    private val config = Config()
    internal val results = CopyOnWriteArrayList<ConnectionResult>()

    /** Packages that the tunnel leaves out. */
    @Volatile
    var blackList: Set<String> = emptySet()
        private set

    inner class Config {
        val channelProvider: NotificationChannelProvider = DefaultNotificationChannel()
        val notificationProvider: NotificationProvider = D101NotificationFactory()

        /** Opens the launch activity; null until setLaunchActivity has run. */
        fun contentIntent(context: Context): PendingIntent? = launchActivity?.let {
            PendingIntent.getActivity(
                context, 0, Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    fun setLaunchActivity(cls: Class<out Activity>) {
        launchActivity = cls
    }

    fun setBlackList(context: Context, pkgs: Set<String>) {
        blackList = pkgs.toSet()
    }

    fun add(listener: ByteCountListener) = helper.addByteCountListener(listener)

    fun remove(listener: ByteCountListener) = helper.removeByteCountListener(listener)

    init {
        helper.addByteCountListener(this)
    }

    /** While connected, each byte-count report of the engines re-posts the status notification. */
    override fun onByteCountChange(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
        val context = context ?: return
        if (ProxyStateStore.isConnected()) notifyStatus(context, 100, speedIn, speedOut, diffIn, diffOut)
    }

    /**
     * Stores the new status, tells the listeners and then, on the main thread after them (they name
     * the server for the connected text), posts the status notification.
     */
    internal fun updateStatus(context: Context, status: Int) {
        this.context = context
        helper.notifyStatusSetChanged(status)
        AppScope.scope.launch(Dispatchers.Main.immediate) {
            notifyStatus(context, status, 0, 0, 0, 0)
        }
    }

    private fun notifyStatus(context: Context, status: Int, speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(config.channelProvider.createChannel(context))
        }
        manager.notify(
            NOTIFICATION_ID,
            config.notificationProvider.buildNotification(context, status, speedIn, speedOut, diffIn, diffOut)
        )
    }

    companion object {
        private const val NOTIFICATION_ID = 1

        @JvmStatic
        val instance: UniteProxyManager by lazy { UniteProxyManager() }

        fun getConfig(): Config = instance.config

        fun addStatusListener(listener: StatusListener) = instance.helper.addStatusListener(listener)

        fun addByteCountListener(listener: ByteCountListener) =
            instance.helper.addByteCountListener(listener)

        /** One entry per server profile tried by the last connect, in order. */
        fun connectionResults(): List<ConnectionResult> = instance.results.toList()
    }
}
