package com.free.speedfiy

import com.core.uniteproxy.UniteProxyManager
import com.crypt.D101CryptUtils
import com.free.d101base.expand.getTodayStartMillis
import com.free.d101base.expand.sp
import com.free.speedfiy.component.App
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101ProxyManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress

/** The app's encrypted cache file [name], decrypted; null while it is absent or not fully written. */
internal fun cache(name: String): String? = try {
    D101CryptUtils.decryptData(RuntimeEnvironment.getApplication().getFileStreamPath(name).readBytes()).decodeToString()
} catch (e: Exception) {
    null
}

internal fun writeCache(name: String, text: String) =
    RuntimeEnvironment.getApplication().getFileStreamPath(name).writeBytes(D101CryptUtils.encryptData(text.encodeToByteArray()))

/** Waits until this test's App has fetched and cached its config and server list and built the list, and delivers what they posted. */
internal fun awaitAppLoads() {
    Backend.waitFor { cache("configFile.txt") != null && cache("LOCAL_PROXY_FILE_NAME") != null && D101ProxyManager.loadingState.value == true }
    ShadowLooper.idleMainLooper()
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Test
    fun backgroundLoadsReachTheBackend() {
        val app = RuntimeEnvironment.getApplication() as App
        awaitAppLoads()
        // The managers live for the whole JVM: clear what the loads fill, then run them again
        // (ConfigTest and ServerListTest show the config and the server list).
        sp.edit().remove("S_P_I_P").commit()
        UniteProxyManager.instance.setBlackList(app, emptySet())

        app.doAsyncJob()
        Backend.waitFor { sp.contains("S_P_I_P") && UniteProxyManager.instance.blackList.isNotEmpty() }
        awaitAppLoads()

        assertTrue(InetAddress.getByName(sp.getString("S_P_I_P", null)).isLoopbackAddress)
        assertEquals(setOf("com.android.chrome", "com.google.android.youtube"), UniteProxyManager.instance.blackList)
    }

    @Test
    fun usedFlowIsResetOnTheFirstStartOfADay() {
        awaitAppLoads()
        sp.edit().putLong("APP_LAST_OPEN_TIME", getTodayStartMillis() - 1).putLong("USED_PROXY_FLOW", 500).commit()
        runBlocking { D101ConfigManager.resetValue() }
        assertEquals(0L, sp.getLong("USED_PROXY_FLOW", -1))

        sp.edit().putLong("USED_PROXY_FLOW", 500).commit()
        runBlocking { D101ConfigManager.resetValue() }
        assertEquals(500L, sp.getLong("USED_PROXY_FLOW", -1))
    }
}
