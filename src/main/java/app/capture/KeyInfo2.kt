package app.capture

import json.FieldLabel

/**
 * Every field is nullable, so an empty instance is a valid value.
 */
class KeyInfo2 {
    var keyHash: ByteArray? = null
    var keyId: String? = null

    @FieldLabel("OID")
    var oid: String? = null
}
