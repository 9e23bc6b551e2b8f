/*
 * Keeps three settable certificate strings and, separately, passes a non-null certificate to
 * Ikev2CertStore on the IO dispatcher.
 */
package com.core.ikev2.provide

import certstore.Ikev2CertStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Ikev2CertHelper {
    @JvmStatic
    var caCertificate: String? = null
    @JvmStatic
    var userCertificate: String? = null
    @JvmStatic
    var certificate: String? = null

    @JvmStatic
    suspend fun setupCert(cert: String?) = withContext(Dispatchers.IO) {
        // Null input skips storing.
        cert?.let { Ikev2CertStore.storeCert(it) }
    }
}
