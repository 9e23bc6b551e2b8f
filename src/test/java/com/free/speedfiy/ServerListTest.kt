/*
 * Checks how D101ProxyManager builds its server lists from the stub backend: countries grouped
 * with the priority country first, the choice of the fast server, the ping report sent back, the
 * local cache used when the servers request fails, and the certificate fetched when cert_ver
 * rises. Each test first waits for the app's loads at start and sets PRIORITY_COUNTRY to us.
 * refresh() then joins one refreshServer job and drains the main looper before the LiveData values
 * are read. Backend.serving swaps one stub file for the length of its block; the backend-down
 * tests pass null.
 */
package com.free.speedfiy

import com.core.openvpn.provide.OpenCertHelper
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tools.CertCodec
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Before
    fun settle() {
        awaitAppLoads()
        // us is the priority country that the first test expects at the head of the groups.
        sp.edit().putString("PRIORITY_COUNTRY", "us").commit()
    }

    private fun refresh() {
        // runBlocking holds the test thread until the joined refresh job completes, and only then
        // is the looper drained.
        runBlocking { D101ProxyManager.refreshServer().join() }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Unwraps each country group's children into SecondNode lists; it fails if the LiveData is
     * still null or a child has another type.
     */
    private fun freeServers(): List<List<SecondNode>> =
        D101ProxyManager.freeNodesLiveData.value!!.map { group -> group.second.map { it as SecondNode } }

    @Test
    fun groupsByCountryPicksFastServerAndReportsPings() {
        refresh()
        val groups = freeServers()
        assertEquals(listOf("us", "gb", "de", "jp", "sg"), groups.map { it[0].baseServer.country })
        val us = groups[0].map { it.baseServer }
        // Servers inside a group are ordered by ascending ping.
        assertEquals(us.sortedBy { it.ping }, us)
        // Among the priority country's servers within 120% of the fastest ping, the lowest osType.
        val near = us.filter { it.ping < us.minOf { s -> s.ping } * 1.2 }
        val fast = D101ProxyManager.freeFastServerLiveData.value!!
        // With pings 50, 58 and 70 the cut is 60, so only the first two are compared and the one
        // with the lower osType is the fast server.
        assertSame(near.minBy { it.osType }, fast)
        assertTrue(groups[0].single { it.baseServer === fast }.isFast)
        // The fast server's group is first, so its index is 0 and it is the selected group.
        assertEquals(0, D101ProxyManager.fastNodeIndex)
        assertTrue(D101ProxyManager.freeNodesLiveData.value!![0].isSelect)
        assertEquals(true, D101ProxyManager.loadingState.value)

        // This run's report: the free servers in the backend's order, then the pro servers.
        val ny = us.single { it.alisa_name == "us-ny" }
        // Earlier refreshes may also have reported, so this run's report is the one whose first
        // entry is us-ny with the ping measured now.
        val report = Backend.reports().lines().filter { it.contains("/client/servers") }
            .map { JSONObject(it).getJSONObject("body").getJSONArray("statusInfo") }
            .single { it.getJSONObject(0).getString("alias") == "us-ny" && it.getJSONObject(0).getDouble("ping").toFloat() == ny.ping }
        // The length is the free servers' entries plus one entry for each server in every pro
        // group.
        assertEquals(6 + D101ProxyManager.proNodesLiveData.value!!.sumOf { it.second.size }, report.length())
    }

    @Test
    fun backendDownUsesTheCachedListWithTheNewPriority() {
        refresh() // the app caches what the backend sent (its fast server in the US)
        // Raw bytes of the cache file, kept to show later that the failed refresh leaves it
        // untouched.
        val cached = RuntimeEnvironment.getApplication().getFileStreamPath("LOCAL_PROXY_FILE_NAME").readBytes()
        sp.edit().putString("PRIORITY_COUNTRY", "de").commit()

        // With the servers request failing, the list comes from the cache but is ranked with the
        // new priority de.
        Backend.serving("servers.json", null) { refresh() }

        val selected = freeServers().flatten().map { it.baseServer }.filter { it.isSelect }
        assertEquals(listOf("de"), selected.map { it.country })
        assertEquals(selected.single().alisa_name, D101ProxyManager.freeFastServerLiveData.value!!.alisa_name)
        // The cached copy is not written back.
        assertArrayEquals(cached, RuntimeEnvironment.getApplication().getFileStreamPath("LOCAL_PROXY_FILE_NAME").readBytes())
    }

    @Test
    fun newerCertVersionDownloadsTheCertificateOnce() {
        // One above the stored version, so the served list announces a newer certificate.
        val newer = sp.getInt("CERT_VER", 0) + 1
        // The stub must contain exactly this cert_ver text, otherwise the replace changes nothing
        // and no download is triggered.
        val served = File("stubs/server/servers.json").readText().replace("\"cert_ver\": 1,", "\"cert_ver\": $newer,")
        Backend.serving("servers.json", served) {
            refresh()
            assertEquals(newer, sp.getInt("CERT_VER", 0))
            assertTrue(cache("Local_Cert_File")!!.contains("stub-psk"))
            // Deleting the file lets the second refresh show whether it downloads again; with the
            // same version, no file appears.
            RuntimeEnvironment.getApplication().deleteFile("Local_Cert_File")
            refresh() // the same version again
            assertNull(cache("Local_Cert_File"))
        }
    }

    @Test
    fun unreadableCertificateLeavesABlankProfile() {
        val newer = sp.getInt("CERT_VER", 0) + 1
        val served = File("stubs/server/servers.json").readText().replace("\"cert_ver\": 1,", "\"cert_ver\": $newer,")
        val cert = File("stubs/server/cert.json").readText()
        // A readable profile is set up first, so the test can see the unreadable certificate
        // replace it.
        runBlocking { OpenCertHelper.setupCert(CertCodec.toOpenVpnProfile(cert)) }
        // The replaced text breaks the served certificate; the new version is still stored, and
        // the profile ends up with the name Profile.
        Backend.serving("cert.json", cert.replace("stand-in CA of stubs/server", "</ca>")) {
            Backend.serving("servers.json", served) { refresh() }
        }
        assertEquals(newer, sp.getInt("CERT_VER", 0))
        assertEquals("Profile", OpenCertHelper.profile!!.name)
    }

    @Test
    fun backendDownWithoutCacheKeepsTheLists() {
        // With no cache file and the servers request failing, the lists keep the same object and
        // loading ends false.
        RuntimeEnvironment.getApplication().deleteFile("LOCAL_PROXY_FILE_NAME")
        val before = D101ProxyManager.freeNodesLiveData.value

        Backend.serving("servers.json", null) { refresh() }

        assertSame(before, D101ProxyManager.freeNodesLiveData.value)
        assertEquals(false, D101ProxyManager.loadingState.value)
        assertNull(cache("LOCAL_PROXY_FILE_NAME"))
    }
}
