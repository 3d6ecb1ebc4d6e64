package app.document

import android.util.Base64
import java.io.Serializable
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import org.json.JSONObject

class ActiveAuthChallengeImpl private constructor(
    override val sessionId: String,
    override val challenge: ByteArray,
    private val expiryTime: Long,
    private val timestamp: Long,
    val jwtToken: String,
) : ActiveAuthenticationChallenge, Serializable {

    companion object ActiveAuthChallengeFactory {

        /**
         * Creates a new `ActiveAuthChallengeImpl` from a JSON object.
         *
         * @param challengeObject The JSON object to parse.
         * @param timestamp The clock skew, device time minus server time in milliseconds
         * @return A new `ActiveAuthChallengeImpl` based on the information in the JSON object.
         */
        fun fromJson(challengeObject: JSONObject, timestamp: Long): ActiveAuthChallengeImpl {
            // Missing fields default to "" or 0, so a challenge with no expiryTime counts as
            // expired at once.
            val challenge = Base64.decode(challengeObject.optString("challenge"), Base64.DEFAULT)
            // expiryTime is the absolute expiry time on the server's clock (epoch milliseconds);
            // the device time minus the skew is compared with it.
            val expiryTime = challengeObject.optLong("expiryTime", 0)
            val sessionId = challengeObject.optString("sessionId")
            val jwtToken = challengeObject.optString("jwtToken")
            return ActiveAuthChallengeImpl(sessionId, challenge, expiryTime, timestamp, jwtToken)
        }
    }

    // Expiry time shortened by a two-minute safety margin
    private val expiryDeadline: Long
        get() = expiryTime - 120000L

    /**
     * Determines if the challenge has expired.
     *
     * @return **true** if the challenge has expired, **false** otherwise.
     */
    val isExpired: Boolean
        get() = System.currentTimeMillis() - timestamp >= expiryDeadline
}
