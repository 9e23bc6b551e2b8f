/*
 * Each ProxyCertSet lazily creates one IKEv2 settings object and one OpenVPN settings object, and
 * repeated getter calls return that same object. Callers fill the mutable fields, and
 * OpenVpnConfig turns its certificate fields into full OpenVPN client profile text.
 */
package com.free.d101base.utils

class ProxyCertSet {
    private val ikev2ConfigLazy =
        lazy {
            Ikev2Config()
        }

    fun getIkev2Config(): Ikev2Config = ikev2ConfigLazy.value

    class Ikev2Config {
        var serverAddress = ""

        var username: String? = null

        var password: String? = null

        var presharedKey: String? = null
    }

    class OpenVpnConfig {
        /**
         * Appends the CA, client certificate, key and tls-auth key as inline blocks after the
         * fixed template. All four should be set first, since a null one is written as the word
         * null. key-direction 1 selects the client side of the tls-auth key.
         */
        fun buildConfig(): String = TEMPLATE + "<ca>\n$ca\n</ca>\n<cert>\n$cert\n</cert>\n<key>\n$key\n</key>\nkey-direction 1\n<tls-auth>\n#\n# 2048 bit OpenVPN static key\n#\n$tlsAuth\n</tls-auth>\n"

        var ca: String? = null
        var cert: String? = null
        var key: String? = null
        var tlsAuth: String? = null

        companion object {
            /**
             * Fixed client options: one connection retry, TLS 1.2 minimum, SHA256 auth and
             * AES-128-CBC cipher.
             */
            private val TEMPLATE = "client\n" +
                "\n" +
                "connect-retry 1\n" +
                "connect-retry-max 1\n" +
                "resolv-retry 60\n" +
                "\n" +
                "dev tun\n" +
                "nobind\n" +
                "persist-tun\n" +
                "remote-cert-tls server\n" +
                "auth SHA256\n" +
                "cipher AES-128-CBC\n" +
                "tls-client\n" +
                "tls-version-min 1.2\n" +
                "tls-cipher TLS-DHE-RSA-WITH-AES-128-GCM-SHA256\n" +
                "setenv opt block-outside-dns\n" +
                "verb 4\n"
        }
    }

    private val openVpnConfigLazy =
        lazy {
            OpenVpnConfig()
        }

    fun getOpenVpnConfig(): OpenVpnConfig = openVpnConfigLazy.value
}
