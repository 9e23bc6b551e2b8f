package tools

import com.free.d101base.utils.GsonUtils
import com.free.d101base.utils.ProxyCertSet

/**
 * Reads the credentials JSON: "ca", "cert", "key", "tlsAuth" for OpenVPN and "serverAddress",
 * "username", "password", "presharedKey" for IKEv2.
 */
object CertCodec {
    fun toOpenVpnProfile(json: String): String =
        GsonUtils.gson.fromJson(json, ProxyCertSet.OpenVpnConfig::class.java).buildConfig()

    fun parseIkev2(json: String): ProxyCertSet.Ikev2Config =
        GsonUtils.gson.fromJson(json, ProxyCertSet.Ikev2Config::class.java)
}
