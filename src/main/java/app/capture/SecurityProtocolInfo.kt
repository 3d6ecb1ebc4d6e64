package app.capture

import json.FieldLabel

/**
 * Each protocol has a reason and a verdict string pair.
 */
class SecurityProtocolInfo {
    @FieldLabel("BACReason")
    var bacReason: String? = null

    @FieldLabel("BACVerdict")
    var bacVerdict: String? = null

    var credentialTypesUsed: List<String>? = null

    @FieldLabel("PACEReason")
    var paceReason: String? = null

    @FieldLabel("PACEVerdict")
    var paceVerdict: String? = null

    /**
     * Both stay null unless a PACE run sets them.
     */
    var usedPACEAlgorithmOID: String? = null
    var usedPACEDomainParametersID: Int? = null
}
