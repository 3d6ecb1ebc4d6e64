package app.document

import java.security.cert.Certificate
import net.cytalix.RequestBody

/**
 * Encrypts a request body for the server's transport-encryption certificate.
 */
object CertificateEncryption {
    fun encryptRequest(body: RequestBody, certificate: Certificate): RequestBody =
        EncryptedMimeRequestPart(body, certificate)
}
