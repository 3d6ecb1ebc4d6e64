/*
 * Holds the settings for one read, fixed at construction: session, access key, access-control and
 * extended-length choices, trust stores, CSCA key-store type and resume flag. Other options are
 * read through getters over a private MRTDConfiguration, each turning a missing value into false
 * or 0, except allowedFIDs and documentType, which pass null through.
 */
package nl.galtatia.nfcjmrtd

import androidx.annotation.Keep

import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession

import org.jmrtd.AccessKeySpec

/**
 * The internal constructor limits creation to this module, as
 * MRTDReadRequestBuilder.createReadRequest does.
 */
@Keep
class MRTDReadRequest internal constructor(
    internal val readIDSession: ReadIDSession,
    internal val accessKeySpec: AccessKeySpec,
    internal val accessControlOption: MRTDReadRequestBuilder.AccessControlOption,
    internal val extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference,
    private val mrtdConfiguration: MRTDConfiguration,
    internal val trustedCertStores: Collection<TrustedCertStore>,
    internal val cscaKeyStoreType: String?,
    internal val allowResumeNFCReading: Boolean
) {
    /**
     * Example: paceEnabled null or false both give false, so PACE counts as preferred only when
     * the configuration sets true.
     */
    internal val isPACEPreferredOverBAC: Boolean
        get() = mrtdConfiguration.paceEnabled ?: false
    internal val isEACCAEnabled: Boolean
        get() = mrtdConfiguration.eaccaEnabled ?: false
    internal val isDSCSEnabled: Boolean
        get() = mrtdConfiguration.dscsEnabled ?: false
    internal val isAAEnabled: Boolean
        get() = mrtdConfiguration.aaEnabled ?: false
    /**
     * Null is passed through unchanged rather than replaced with an empty list.
     */
    internal val allowedFIDs: List<Short>?
        get() = mrtdConfiguration.allowedFIDs
    internal val isBACByDefaultEnabled: Boolean
        get() = mrtdConfiguration.bacByDefaultEnabled ?: false
    internal val isExtendedLengthAPDUEnabled: Boolean
        get() = mrtdConfiguration.extendedLengthAPDUEnabled ?: false
    /**
     * A missing block size becomes 0, as do the two NFC timing values below, so a caller cannot
     * tell 0 from unset.
     */
    internal val extendedLengthMaxBufferBlockSize: Int
        get() = mrtdConfiguration.extendedLengthMaxBufferBlockSize ?: 0
    internal val nfcReaderModePresenceCheckDelay: Int
        get() = mrtdConfiguration.nfcReaderModePresenceCheckDelay ?: 0
    internal val nfcMinimalIsoDepTimeout: Int
        get() = mrtdConfiguration.nfcMinimalIsoDepTimeout ?: 0
    internal val isDebugModeEnabled: Boolean
        get() = mrtdConfiguration.debugModeEnabled ?: false
    internal val documentType: DocumentType?
        get() = mrtdConfiguration.documentType
}
