/*
 * Parses OpenVPN-style config text into a VpnProfile on the IO dispatcher and publishes it through
 * the shared profile field. Parsing runs through ConfigParser's parseConfig and then
 * convertProfile, and any failure is logged and replaced by a default profile named Profile.
 */
package com.core.openvpn.provide

import com.core.openvpn.VpnProfile
import com.core.openvpn.core.ConfigParser
import com.core.openvpn.core.ConfigParser.ConfigParseError
import log.AdLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object OpenCertHelper {
    var profile: VpnProfile? = null
        /**
         * Only the setter is static for Java callers; the getter stays an instance accessor on the
         * object.
         */
        @JvmStatic set

    @JvmStatic
    suspend fun setupCert(cert: String) {
        withContext(Dispatchers.IO) {
            val configParser = ConfigParser()
            // The text is encoded as UTF-8, but the reader decodes it with the default charset.
            val isr = InputStreamReader(ByteArrayInputStream(cert.toByteArray()))
            try {
                isr.use {
                    configParser.parseConfig(isr)
                    // Set only after a full parse; on IOException or ConfigParseError a blank
                    // profile takes the place of the earlier one.
                    profile = configParser.convertProfile()
                }
                // Reached only if no exception was thrown.
                AdLog.d("OpenVpn store cert success")
            } catch (e: IOException) {
                e.printStackTrace()
                profile = VpnProfile("Profile")
                AdLog.d("OpenVpn parse cert due to IOException, error: ${e.message}")
            }
            catch (e: ConfigParseError) {
                e.printStackTrace()
                profile = VpnProfile("Profile")
                AdLog.d("OpenVpn parse cert Error, error: ${e.message}")
            }
        }
    }
}
