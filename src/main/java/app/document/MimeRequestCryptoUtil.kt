package app.document

import util.BigIntegerUtils
import net.cytalix.RequestBody
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.PublicKey
import java.security.cert.Certificate
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator
import org.bouncycastle.cms.CMSException
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator

object MimeRequestCryptoUtil {
    /**
     * This provider is used for both key wrapping and content encryption.
     */
    private val provider: Provider? = BigIntegerUtils.securityProvider()

    /**
     * Wraps the given [mimeRequestPart] in object
     * [EncryptedMimeRequestPart] that encrypts the part if it writes itself to a stream, if
     * the given [certificate] is not `null`. If the [certificate] is `null`, the given
     * [mimeRequestPart] is returned without changes.
     *
     * @param mimeRequestPart The request part that needs to be encrypted if transport level encryption is enabled
     * @param certificate the certificate to use for encryption
     * @return The encrypted part
     */
    fun encryptRequest(
        mimeRequestPart: RequestBody,
        certificate: Certificate?
    ): RequestBody {
        if (certificate == null) {
            return mimeRequestPart
        }
        return EncryptedMimeRequestPart(mimeRequestPart, certificate)
    }

    /**
     * @param outputStream OutputStream the output stream to write the encrypted data to
     * @param publicKey Key the public key
     * @return OutputStream the encrypted stream
     * @throws IOException if the creation of the encrypting output stream failed
     */
    @Throws(IOException::class)
    fun openEncryptedStream(
        outputStream: OutputStream?,
        publicKey: PublicKey?
    ): OutputStream {
        try {
            // Create encryption stream
            val generator = CMSEnvelopedDataStreamGenerator()
            // The recipient is identified by a subject key identifier derived from the public key,
            // so the receiver must derive the same identifier to find its key.
            val certHolder = JcaX509ExtensionUtils()
                .createSubjectKeyIdentifier(publicKey)
            val transKeyGen = JceKeyTransRecipientInfoGenerator(
                certHolder.keyIdentifier, publicKey
            )
            transKeyGen.setProvider(provider)
            generator.addRecipientInfoGenerator(transKeyGen)

            val encryptor = JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC)
                .setProvider(provider).build()
            // The returned stream must be closed to write the trailing CMS structures; flushing
            // alone leaves the envelope incomplete.
            return generator.open(outputStream, encryptor)
        } catch (e: CMSException) {
            throw IOException(
                "Could not create encrypted output stream",
                e
            )
        } catch (e: GeneralSecurityException) {
            throw IOException(
                "Could not create encrypted output stream",
                e
            )
        }
    }

    /**
     * @param outputStream Stream that the encrypted data needs to be streamed to
     * @param certificate Certificate for the public key with which the encrypted data
     * can be decrypted
     * @return OutputStream the encrypted stream
     * @throws IOException if the creation of the encrypting output stream failed
     */
    @Throws(IOException::class)
    fun openEncryptedStreamFor(
        outputStream: OutputStream?,
        certificate: Certificate
    ): OutputStream {
        return openEncryptedStream(outputStream, certificate.publicKey)
    }

    /**
     * Replaces the Content-Type
     * multipart/mixed value of the given [headers] with a
     * multipart/encrypted value, and application/json with application/json-encrypted.
     * If no Content-Type header is found in the given [headers],
     * the given [headers] are returned without changes.
     *
     * @param headers original headers
     * @return new headers with the Content-Type header changed
     */
    fun encryptHeaders(headers: Map<String, String>): Map<String, String> {
        val newHeaders: MutableMap<String, String> = HashMap(headers)
        if (headers.containsKey("Content-Type")) {
            // Both replacements are applied to the whole value, so a value containing either type
            // gets the matching encrypted type.
            val contentType: String? = headers["Content-Type"]
            if (contentType != null) {
                // Replace the Content-Type header, but keep content type of the encrypted part.
                newHeaders["Content-Type"] = contentType.replace(
                    "multipart/mixed",
                    "multipart/encrypted"
                ).replace("application/json", "application/json-encrypted")
            }
        }
        return newHeaders
    }

    /**
     * Verifies the certificate pin.
     * The pin of a certificate is transported as public key fingerprint in a BASE64 string in
     * SHA256 format.
     */
    fun matchesPin(
        cert: Certificate?,
        pins: Collection<String>?
    ): Boolean {
        // With no pins configured, every certificate passes, including a null one.
        if (pins == null || pins.isEmpty()) {
            return true
        }

        // A null certificate fails when pins are set, since there is no key to match.
        // Callers need not check for it themselves.
        if (cert == null) {
            return false
        }

        return try {
            val md = createMessageDigest()
            val certificatePin = createCertificatePin(cert, md)

            pins.contains(certificatePin)
        } catch (e: GeneralSecurityException) {
            Log.w(TAG, "Pin check failed because of exception", e)
            // A digest failure counts as a mismatch rather than a pass.
            false
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun createMessageDigest(): MessageDigest {
        return MessageDigest.getInstance("SHA-256")
    }

    private fun createCertificatePin(
        cert: Certificate,
        md: MessageDigest
    ): String {
        // The pin covers the encoded public key, not the whole certificate, so a reissued
        // certificate with the same key still matches.
        val publicKeyHash: ByteArray = md.digest(cert.publicKey.encoded)
        // DEFAULT Base64 adds a trailing newline; trimming lets the result compare equal to the
        // configured pin strings.
        return android.util.Base64.encodeToString(publicKeyHash, android.util.Base64.DEFAULT).trim { it <= ' ' }
    }

    private const val TAG: String = "MimeRequestCryptoUtil"
}
