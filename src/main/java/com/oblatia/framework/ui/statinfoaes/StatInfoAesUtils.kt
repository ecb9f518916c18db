package com.oblatia.framework.ui.statinfoaes

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC encryption of the statinfo common parameter with the key the config centre hands out:
 * a random IV goes in front of the cipher text, and the whole travels as Base64 (no wrap).
 * A key that is empty or not 16, 24 or 32 bytes long throws, and the caller stops encrypting.
 */
object StatInfoAesUtils {
    private const val IV_LENGTH = 16

    fun encrypt(key: String?, content: String): String {
        val keyBytes = (key ?: "").toByteArray(Charsets.UTF_8)
        val iv = ByteArray(IV_LENGTH)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
        val body = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + body, Base64.NO_WRAP)
    }
}
