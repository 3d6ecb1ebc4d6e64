/*
 * Holds mutable, serializable facts about how a document was read, each null until set, with
 * Source recording whether a client or a server produced them.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class DocumentMetadata : Serializable {
    enum class Source { CLIENT, SERVER }

    var accessControlLimitation: AccessControlLimitation? = null
    var accessControlSupport: String? = null
    var creationTimestamp: Long? = null
    var extendedLengthAPDUFallbackSupport: Boolean? = null
    var nfcChipSupport: NFCChipSupport? = null
    var nfcReadLocation: NFCReadLocation? = null
    var source: Source? = null

    companion object
}
