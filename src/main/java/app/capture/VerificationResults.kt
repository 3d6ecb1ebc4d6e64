/*
 * Gathers verdict and reason strings for the AA, CS, DS, EACCA and HT checks, along with the
 * certificate chain and the AA and EACCA result objects.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class VerificationResults {
    @SerializedName("AAResult")
    var aaResult: AuthenticationExchange? = null

    @SerializedName("AAReason")
    var aaReason: String? = null

    @SerializedName("AAVerdict")
    var aaVerdict: String? = null

    var certificateChain: List<CertificateInfo>? = null

    @SerializedName("CSReason")
    var csReason: String? = null

    @SerializedName("CSVerdict")
    var csVerdict: String? = null

    @SerializedName("DSReason")
    var dsReason: String? = null

    @SerializedName("DSVerdict")
    var dsVerdict: String? = null

    /**
     * Unlike aaResult, starts as a new KeyInfo2, so JSON lacking this key still yields a non-null
     * object.
     */
    @SerializedName("EACCAResult")
    var eaccaResult: KeyInfo2? = KeyInfo2()

    @SerializedName("EACCAReason")
    var eaccaReason: String? = null

    @SerializedName("EACCAVerdict")
    var eaccaVerdict: String? = null

    @SerializedName("HTReason")
    var htReason: String? = null

    @SerializedName("HTVerdict")
    var htVerdict: String? = null
}
