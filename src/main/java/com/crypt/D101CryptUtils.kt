package com.crypt

import android.content.Context
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the app's own cache files (config, server list, certificate). The key is derived from the
 * package name; each encrypted block starts with its random IV.
 */
object D101CryptUtils {
    private lateinit var key: SecretKeySpec

    fun init(context: Context): String {
        val source = context.packageName
        key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(source.encodeToByteArray()), 0, 16, "AES")
        return source
    }

    fun encryptData(data: ByteArray): ByteArray {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data)
    }

    fun decryptData(data: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, data.copyOf(16)).doFinal(data, 16, data.size - 16)

    private fun cipher(mode: Int, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, key, IvParameterSpec(iv)) }
}
