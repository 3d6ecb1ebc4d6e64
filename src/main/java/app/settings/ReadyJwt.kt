package app.settings

import android.util.Base64
import org.json.JSONException
import org.json.JSONObject

/**
 * A ready code: a JWT whose claims name the Ready backend that validates it ("baseUrl", ending in
 * "/"), the account it activates ("accountAccessId") and when it expires ("exp", seconds). The
 * whole token goes back to the backend as the bearer authorization.
 *
 * @throws IllegalArgumentException when the text is not a JWT with a JSON claims part.
 */
class ReadyJwt(val jwt: String) {
    private val claims: JSONObject = parseClaims(jwt)

    val baseUrl: String? = claims.optString("baseUrl").ifEmpty { null }

    val accountAccessId: String? = claims.optString("accountAccessId").ifEmpty { null }

    val authorization: String = "Bearer $jwt"

    /** A token without "exp" never expires. */
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean =
        claims.has("exp") && claims.optLong("exp") * 1000 <= now

    private companion object {
        fun parseClaims(jwt: String): JSONObject {
            val parts = jwt.split(".")
            require(parts.size == 3) { "A JWT has three parts" }
            return try {
                JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            } catch (e: IllegalArgumentException) {
                throw IllegalArgumentException("The JWT's claims are not Base64url", e)
            } catch (e: JSONException) {
                throw IllegalArgumentException("The JWT's claims are not JSON", e)
            }
        }
    }
}
