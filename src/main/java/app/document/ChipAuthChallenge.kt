/*
 * Builds the request for blinded chip-authentication parameters and parses the server's answer
 * into a ChipAuthChallenge. createBlindedParametersRequest wraps the session id and the DG14 bytes
 * in a JSON body. When a server certificate is given, it hands that body to
 * MimeRequestCryptoUtil.encryptRequest, and it addresses the request to getBlindedCAParameters
 * under the base URL. fromResponse reads a JsonPart reply and Base64-decodes its key id, public
 * key and challenge fields.
 */
package app.document

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import util.BigIntegerUtils
import net.cytalix.RequestBody
import mime.parts.JsonPart
import mime.parts.MimePart
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import org.json.JSONException
import org.json.JSONObject

class ChipAuthChallenge(
    override val keyId: BigInteger?,
    override val oid: String,
    override val ephemeralPublicKey: ByteArray,
    override val challenge: ByteArray
) : ChipAuthenticationChallenge {

    companion object ChipAuthChallengeFactory {
        fun createBlindedParametersRequest(
            connectorConfiguration: ConnectorConfiguration,
            sessionId: String?,
            dg14EncodedContents: ByteArray?,
            serverCertificate: Certificate?
        ): HttpRequest {
            val baseURL = connectorConfiguration.baseURL
            var url = baseURL
            try {
                // This resolves like a relative link. A base path ending in /api/ yields
                // /api/getBlindedCAParameters, but /api without the trailing slash yields
                // /getBlindedCAParameters. If resolution fails, the base URL is used as it is.
                url = URL(baseURL, "getBlindedCAParameters")
            } catch (e: MalformedURLException) {
                Log.e(
                    "ChipAuthChallengeImpl",
                    "We should not be able to reach this point with a bad base URL",
                    e
                )
            }

            val chipAuthRequestBody = ChipAuthRequestBody(sessionId, dg14EncodedContents)
            // The plain JSON body is sent when there is no certificate or when encryptRequest
            // returns null.
            val mimeRequestBody = serverCertificate
                ?.let { MimeRequestCryptoUtil.encryptRequest(chipAuthRequestBody, it) }
            val body = mimeRequestBody ?: chipAuthRequestBody

            return HttpRequest(url, connectorConfiguration, body)
        }

        fun fromResponse(response: MimePart): ChipAuthChallenge? {
            val jsonObject = (response as JsonPart).json

            val keyId: String?
            val oid: String
            val pcdPublicKeyBytes: String
            val challengeBytes: String

            // All four fields are required. If any one is absent, the whole response is rejected
            // with null.
            try {
                // A missing key id arrives as the literal text "null"
                keyId = jsonObject.getString("keyId").takeUnless { it == "null" }
                oid = jsonObject.getString("oid")
                pcdPublicKeyBytes =
                    jsonObject.getString("pcdPublicKeyBytes")
                challengeBytes = jsonObject.getString("challengeBytes")
            } catch (e: JSONException) {
                Log.e("ChipAuthChallengeImpl", "Invalid JSON received", e)
                return null
            }

            // keyId is optional. When present it is Base64-decoded and converted with
            // BigIntegerUtils; otherwise the challenge carries a null key id.
            val newKeyId = if (keyId != null) BigIntegerUtils.toBigInteger(
                Base64.decode(
                    keyId,
                    Base64.DEFAULT
                )
            ) else null
            val newPcdPublicKeyBytes = Base64.decode(pcdPublicKeyBytes, Base64.DEFAULT)
            val newChallengeBytes = Base64.decode(challengeBytes, Base64.DEFAULT)

            return ChipAuthChallenge(newKeyId, oid, newPcdPublicKeyBytes, newChallengeBytes)
        }

        /**
         * The JSON is built only when writeTo is called, so each write serializes the current
         * sessionId and DG14 bytes afresh.
         */
        private class ChipAuthRequestBody(
            private val sessionId: String?,
            private val dg14EncodedContents: ByteArray?
        ) : RequestBody {
            override fun headers(): Map<String, String> =
                hashMapOf("Content-Type" to "application/json")

            override fun writeTo(outputStream: OutputStream) {
                val json = JSONObject()
                try {
                    // With a null sessionId, org.json removes the key instead of writing a JSON
                    // null.
                    json.put("sessionId", sessionId)
                    json.put(
                        "dg14Contents",
                        Base64.encodeToString(dg14EncodedContents, Base64.NO_WRAP)
                    )
                } catch (e: JSONException) {
                    Log.e("ChipAuthChallengeImpl", "Unable to serialize to JSON", e)
                    // Rethrown as IOException, so a serialization failure aborts the write the
                    // same way a stream error would.
                    throw IOException("Error writing JSON", e)
                }

                // The writer is flushed but not closed: the stream is the caller's to close (an
                // encrypting one closed twice writes its ciphertext again after the envelope).
                OutputStreamWriter(outputStream).let {
                    it.write(json.toString())
                    it.flush()
                }
            }
        }
    }

    override fun toString(): String {
        return "Params [keyId: $keyId, oid: $oid, ephemeralPublicKey: $ephemeralPublicKey, " + "challenge: $challenge]"
    }
}
