/*
 * Reports the BAC and PACE outcomes, each as verdict and reason strings, plus the credential types
 * and PACE parameters used.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class SecurityProtocolInfo {
    @SerializedName("BACReason")
    var bacReason: String? = null

    @SerializedName("BACVerdict")
    var bacVerdict: String? = null

    var credentialTypesUsed: List<String>? = null

    @SerializedName("PACEReason")
    var paceReason: String? = null

    @SerializedName("PACEVerdict")
    var paceVerdict: String? = null

    /**
     * Unannotated, so it is serialized under the property name as written.
     */
    var usedPACEAlgorithmOID: String? = null
    var usedPACEDomainParametersID: Int? = null
}
