/*
 * Derives one key per version string by hashing it with a fixed prefix under SHA-256, and builds
 * both an AES-CBC cipher and an HMAC-SHA256 instance from that same key, so matching version
 * strings give matching cipher and MAC keys.
 */
package app.nfc.passport

import util.BigIntegerUtils
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoFactory {

    private val provider = BigIntegerUtils.securityProvider()

    /**
     * The 32-byte SHA-256 output serves directly as a 256-bit AES key and as the HMAC key;
     * toByteArray encodes the string as UTF-8.
     */
    private fun digestSalted(versionNameAndCode: String): ByteArray {
        val sha256 = MessageDigest.getInstance("SHA-256", provider)
        val salted = "SALT_PLACEHOLDER-$versionNameAndCode"
        return sha256.digest(salted.toByteArray())
    }

    fun createAesCipher(opmode: Int, versionNameAndCode: String): Cipher {
        val aesKey = digestSalted(versionNameAndCode)
        val aesKeySpec = SecretKeySpec(aesKey, "AES")
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding", provider)
        // The IV is constant, so decryption needs only the same versionNameAndCode and no stored
        // IV.
        aesCipher.init(opmode, aesKeySpec, IvParameterSpec(ByteArray(16) { 0.toByte() }))
        return aesCipher
    }

    fun createHmac(versionNameAndCode: String): Mac {
        val aesKey = digestSalted(versionNameAndCode)
        val hmacSecretKeySpec = SecretKeySpec(aesKey, "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(hmacSecretKeySpec)
        return mac
    }
}
