/*
 * Computes a certificate's public key pin: the SHA-256 digest of its encoded public key, returned
 * as single-line Base64.
 */
package security.cert

import android.util.Base64
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateException

@Throws(CertificateException::class)
internal fun Certificate.publicKeyHash(): String {
    // A missing key or missing encoding throws CertificateException.
    return publicKey?.encoded?.run {
        val digest = MessageDigest.getInstance("SHA-256").digest(this)
        Base64.encodeToString(digest, Base64.NO_WRAP)
    } ?: throw CertificateException("No Public key found")
}
