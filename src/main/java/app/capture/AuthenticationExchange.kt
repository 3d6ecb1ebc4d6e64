/*
 * Holds an AAConfig key description together with challenge and response bytes.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class AuthenticationExchange {
    @SerializedName("AAConfig")
    var aaConfig: PublicKeyInfo? = null

    var challenge: ByteArray? = null

    var response: ByteArray? = null
}
