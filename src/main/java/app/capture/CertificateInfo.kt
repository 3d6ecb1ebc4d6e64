/*
 * Describes one certificate by its text fields, validity window and version, all as nullable
 * properties.
 */
package app.capture

import com.google.gson.annotations.SerializedName
import java.util.Date

class CertificateInfo {
    var className: String? = null
    var issuerDN: String? = null
    var notAfter: Date? = null
    var notBefore: Date? = null
    var serialNumber: String? = null
    var signatureAlgorithm: String? = null
    var subjectDN: String? = null
    var version: Int? = null

    /**
     * Serialized under the key X509Certificate.
     */
    @SerializedName("X509Certificate")
    var x509Certificate: Boolean? = null
}
