/*
 * Checks how D101ConfigManager.requestConfig applies a config to preferences, to
 * BaseAdManager.configMap, to autoConnectPrivacy and to the encrypted cache file, and what it
 * applies when the endpoint fails with or without a cached copy. Before each test the checked keys
 * and the ad map are cleared, so a value can only come from the request under test. After each
 * test the real config is requested again.
 */
package com.free.speedfiy

import com.free.d101ads.AdManager
import com.free.d101ads.base.BaseAdManager
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Before
    fun settle() {
        awaitAppLoads()
        sp.edit().remove("PRIORITY_COUNTRY").remove("PROXY_LIMIT").remove("UPDATE_TYPE").commit()
        // Initialising with an empty map leaves configMap empty, which the test without a cache
        // checks is still so after a failed request.
        runBlocking { AdManager.init(0, emptyMap()) }
    }

    /** Preferences and ads live for the whole JVM: leave them as the backend's config sets them. */
    @After
    fun restore() = runBlocking { D101ConfigManager.requestConfig() }

    /**
     * The one ad of the AD_HOME place; throws if the map, the place or its list is missing, or if
     * the list does not hold exactly one ad.
     */
    private fun homeAd() = BaseAdManager.configMap!!["AD_HOME"]!!.adList!!.single()

    @Test
    fun configIsAppliedToPreferencesAdsAndCache() {
        RuntimeEnvironment.getApplication().deleteFile("configFile.txt")
        runBlocking { D101ConfigManager.requestConfig() }

        assertEquals("us", sp.getString("PRIORITY_COUNTRY", null))
        assertEquals(10240, sp.getInt("PROXY_LIMIT", 0))
        assertEquals(0, sp.getInt("UPDATE_TYPE", -1))
        assertEquals(listOf("AD_START", "AD_CONNECT", "AD_HOME", "AD_REPORT"), BaseAdManager.configMap!!.keys.toList())
        assertEquals("stub-native-home", homeAd().placeId)
        assertEquals(40, homeAd().getSize())
        assertEquals(listOf(listOf(8443, 1194), listOf(4500)), D101ConfigManager.autoConnectPrivacy.map { p -> p.profile!!.map { it.port } })
        assertTrue(cache("configFile.txt")!!.contains("stub-native-home"))
    }

    @Test
    fun failedRequestAppliesTheCachedConfig() {
        // The cached config writes the region in upper case and the place in lower case, so the
        // assertions below show the region being lower-cased, the place upper-cased and isForce
        // true giving UPDATE_TYPE 1.
        writeCache("configFile.txt", """{"region":"JP","updateData":{"isForce":true},"adConfig":[{"adPlace":"ad_home","adState":true,
            "adInfo":[{"adID":"cached-home","adType":"nav","closeSize":60,"weight":5}]}]}""")

        Backend.serving("config.json", null) { runBlocking { D101ConfigManager.requestConfig() } }

        assertEquals("jp", sp.getString("PRIORITY_COUNTRY", null))
        assertEquals(1, sp.getInt("UPDATE_TYPE", -1))
        assertEquals(listOf("AD_HOME"), BaseAdManager.configMap!!.keys.toList())
        assertEquals("cached-home", homeAd().placeId)
        // A close size outside 30..50 becomes 30.
        assertEquals(30, homeAd().getSize())
    }

    @Test
    fun failedRequestWithoutCacheChangesNothing() {
        RuntimeEnvironment.getApplication().deleteFile("configFile.txt")

        Backend.serving("config.json", null) { runBlocking { D101ConfigManager.requestConfig() } }

        assertFalse(sp.contains("PRIORITY_COUNTRY"))
        assertTrue(BaseAdManager.configMap!!.isEmpty())
    }
}
