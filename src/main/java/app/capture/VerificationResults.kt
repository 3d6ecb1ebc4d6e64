package app.capture

import json.FieldLabel

class VerificationResults {
    @FieldLabel("AAResult")
    var aaResult: AuthenticationExchange? = null

    @FieldLabel("AAReason")
    var aaReason: String? = null

    @FieldLabel("AAVerdict")
    var aaVerdict: String? = null

    var certificateChain: List<CertificateInfo>? = null

    @FieldLabel("CSReason")
    var csReason: String? = null

    @FieldLabel("CSVerdict")
    var csVerdict: String? = null

    @FieldLabel("DSReason")
    var dsReason: String? = null

    @FieldLabel("DSVerdict")
    var dsVerdict: String? = null

    /**
     * Starts as an empty KeyInfo2 rather than null, unlike every other field here, so it is
     * present even before anything is filled in.
     */
    @FieldLabel("EACCAResult")
    var eaccaResult: KeyInfo2? = KeyInfo2()

    @FieldLabel("EACCAReason")
    var eaccaReason: String? = null

    @FieldLabel("EACCAVerdict")
    var eaccaVerdict: String? = null

    @FieldLabel("HTReason")
    var htReason: String? = null

    @FieldLabel("HTVerdict")
    var htVerdict: String? = null
}
