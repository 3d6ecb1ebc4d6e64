package app.capture

import json.FieldLabel

/**
 * Challenge and response are raw bytes; either may be null.
 */
class AuthenticationExchange {
    @FieldLabel("AAConfig")
    var aaConfig: PublicKeyInfo? = null

    var challenge: ByteArray? = null

    var response: ByteArray? = null
}
