/*
 * Application entry point that configures notification icons and the launch activity at
 * construction. In onCreate it initializes startup, analytics, activity tracking and logging, then
 * starts background loading. Background work runs on an IO scope in two stages. First, the cache
 * check, crypto init and ad-id lookup must all finish. Then config, server list, IP info,
 * blacklist and VPN certificate loads run concurrently. Each time the app returns to the
 * foreground on a non-ad activity, the user is sent to StartActivity and the proxy manager is
 * asked to refresh.
 */
package com.free.speedfiy.component

import analytics.EventTracker
import android.app.Activity
import android.app.Application
import android.content.Intent
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.crypt.D101CryptUtils
import com.free.d101base.expand.addListener
import com.free.d101base.expand.application
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.sp
import com.free.d101base.utils.AdIdUtils
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.CertBean
import com.free.speedfiy.R
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101FilterManager
import com.free.speedfiy.manager.D101IpManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.AppStateListener
import log.AdLog
import log.LogAdapter
import startup.StartupManager

class App: Application(), AppStateListener {
    //缓存版本，小于此版本的缓存缓存被清理
    private val minCacheVersion = 1
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its other
     * children.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Runs before onCreate, so icons and the launch activity are set before any other app code
     * runs.
     */
    init {
        D101NotificationFactory.largeIconResId = R.mipmap.ic_launcher
        D101NotificationFactory.connectedIconResId = R.mipmap.ic_connect_logo
        D101NotificationFactory.disconnectedIconResId = R.mipmap.ic_unconnect_logo
        UniteProxyManager.instance.setLaunchActivity(HomeActivity::class.java)
    }
    override fun onCreate() {
        super.onCreate()
        StartupManager.init(this)
        EventTracker.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this))
        // Assigned first because the next line registers the callbacks through this reference.
        application = this
        application.registerActivityLifecycleCallbacks(mActivityLifecycleImpl)
        // Registers this App as an AppStateListener so the foreground and background callbacks
        // below are delivered to it.
        addListener(this)
        AdLog.addLogAdapter(DefaultLogAdapter())
        doAsyncJob()
    }
    override fun onAppBackground(activity: Activity) {
    }

    override fun onAppForeground(activity: Activity) {
        // Ad SDK screens coming to the foreground are ignored, so the splash is never pushed over
        // an ad.
        if (isAdActivity(activity.localClassName)) {
            return
        }
        // A relaunch from the launcher already opens the splash.
        if (activity !is StartActivity) {
            activity.startActivity(Intent(activity, StartActivity::class.java))
        }
        // Runs on every non-ad foreground, including when the current activity is StartActivity
        // itself.
        D101ProxyManager.refreshIfIdle()
    }

    private fun isAdActivity(name: String): Boolean {
        // Matches substrings of localClassName, so any class whose name contains one of these
        // strings counts as an ad screen.
        return  name.contains("AdActivity") || name.contains("NavAdActivity") || name.contains("AudienceNetworkActivity")

    }

    //后台加载远程配置内容等等
    fun doAsyncJob(): Job = scope.launch {
        // Stage one: none of the loads below starts until all three finish. This means crypto is
        // initialized before setVpnCoreCert decrypts its asset, and stale cache files are deleted
        // before the requests run.
        awaitAll(
            async { checkCacheVersion() },
            async {
                AdLog.d("signStr: ${D101CryptUtils.init(applicationContext)}")
            },//初始化加解密
            async {
                AdIdUtils.getGoogleAdId()
            },
        )

        // Stage two: these calls are started but never awaited individually. The launched Job
        // still completes only after all of them finish.
        async { D101ConfigManager.resetValue() }.start()
        async { D101ProxyManager.requestVps() }.start()
        async { D101ConfigManager.requestLast() }.start()
        // Receives the app scope, so its repeated polling outlives this coroutine's other
        // children.
        async { D101ConfigManager.getConfigWithInterval(scope) }.start()
        async { D101IpManager.requestIpInfo() }.start()
        async { D101FilterManager.requestBlackList(this@App) }.start()
        async { setVpnCoreCert() }.start()

    }

    private suspend fun checkCacheVersion() {
        withContext(Dispatchers.IO) {
            try {
                val currentVersion =
                    sp.getInt("CURRENT_CACHE_VERSION", -1)
                AdLog.d("checkCacheVersion :currentCacheVersion=$currentVersion minCacheVersion=${minCacheVersion}")
                if (currentVersion < minCacheVersion) {
                    // deleteFile returns false when the file is absent; the result is only logged.
                    val configDeleted: Boolean = deleteFile("configFile.txt")
                    val vpsDeleted: Boolean = deleteFile("LOCAL_PROXY_FILE_NAME")
                    sp.edit().putInt("CURRENT_CACHE_VERSION", minCacheVersion).apply()
                    AdLog.d("checkCacheVersion :cache is overdue,delete config=${configDeleted} delete vps=${vpsDeleted}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AdLog.d("checkCacheVersion failed cause: ${e.message}")
            }
        }
    }

    private suspend fun setVpnCoreCert() {
        withContext(Dispatchers.IO) {
            try {
                // use closes the asset stream even when decryption throws.
                val certStr = assets.open("CertData").use { builtInCert ->
                    D101CryptUtils.decryptData(builtInCert.readBytes()).let { String(it) }
                }
                val certBean: CertBean = GsonUtils.gson.fromJson(certStr, GsonUtils.getParameterizedType(CertBean::class.java))
                OpenCertHelper.setupCert(certBean.openProfile)
                Ikev2CertHelper.certificate = certBean.userName
                Ikev2CertHelper.caCertificate = certBean.password
                Ikev2CertHelper.userCertificate = certBean.remoteId
                Ikev2CertHelper.setupCert(certBean.cert)
                AdLog.d( "setVpnCoreCert by local success")
            } catch (e: Exception) {
                AdLog.d("setVpnCoreCert failed cause: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    class DefaultLogAdapter : LogAdapter() {
        /**
         * Returns false for every priority and tag.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }

}
