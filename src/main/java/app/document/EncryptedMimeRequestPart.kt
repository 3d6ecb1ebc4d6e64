/*
 * Wraps a request body so that its Content-Type is rewritten to an encrypted type and its bytes
 * pass through a CMS enveloped stream keyed to the certificate's public key.
 */
package app.document

import net.cytalix.RequestBody
import java.io.IOException
import java.io.OutputStream
import java.security.cert.Certificate
import kotlin.io.use

class EncryptedMimeRequestPart(
    private val part: RequestBody,
    private val certificate: Certificate
) : RequestBody {

    override fun headers(): Map<String, String> {
        return MimeRequestCryptoUtil.encryptHeaders(part.headers())
    }

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        // The flush runs before use closes the encrypting stream.
        MimeRequestCryptoUtil.openEncryptedStreamFor(outputStream, certificate)
            .use { encryptedOutputStream ->
            part.writeTo(encryptedOutputStream)
            encryptedOutputStream.flush()
        }
    }
}
