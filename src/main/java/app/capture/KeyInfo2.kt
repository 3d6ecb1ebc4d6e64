/*
 * Identifies a key by hash, identifier and an OID string.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class KeyInfo2 {
    var keyHash: ByteArray? = null
    var keyId: String? = null

    @SerializedName("OID")
    var oid: String? = null
}
