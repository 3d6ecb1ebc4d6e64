/*
 * Translates a read request and the builder's enums into the model's configuration types.
 * toConfiguration copies each request property straight onto a new MRTDConfiguration, normalising
 * the allowed FIDs and deriving an access-control priority from the option and the PACE-preferred
 * flag. The two public enum mappers convert between the builder's and the model's enums, matching
 * constants by name.
 */
package nl.galtatia.nfcjmrtd

import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRTDConfiguration.AccessControlPriority
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.AccessControlOption

class ReadRequestConfigMapper {
    /**
     * Returns null for a null or empty list. Otherwise it returns the elements with duplicates
     * removed, keeping first occurrences in order; for example, [1, 2, 1] becomes [1, 2].
     */
    private fun <T> copyAllowedFids(srcList: List<T>?): List<T>? {
        var srcList = srcList
        if (srcList != null && !srcList.isEmpty()) {
            srcList = srcList.distinct().toList()
        } else {
            srcList = null
        }
        return srcList
    }

    private fun toAccessControlPriority(
        config: AccessControlOption,
        paceEnabled: Boolean,
    ): AccessControlPriority {
        // The two exclusive options map to a single method. Every other option gets both methods,
        // ordered by paceEnabled; for example, AUTO with paceEnabled true gives PACE_BAC, and with
        // false gives BAC_PACE.
        when (config) {
            AccessControlOption.BAC_ONLY,
            AccessControlOption.PACE_ONLY -> {}
            else -> {
                return if (paceEnabled) {
                    AccessControlPriority.PACE_BAC
                } else {
                    AccessControlPriority.BAC_PACE
                }
            }
        }
        val accessControlPriority = if (config == AccessControlOption.BAC_ONLY) {
            AccessControlPriority.BAC
        } else {
            AccessControlPriority.PACE
        }
        return accessControlPriority
    }

    fun toAccessControlPreference(
        accessControlOption: AccessControlOption,
    ): AccessControlPreference {
        // Used as an expression, this when must be exhaustive over the enum, so a new
        // AccessControlOption constant fails compilation until it is mapped here.
        return when (accessControlOption) {
            AccessControlOption.AUTO -> AccessControlPreference.AUTO
            AccessControlOption.BAC_ONLY -> AccessControlPreference.BAC_ONLY
            AccessControlOption.PACE_ONLY -> AccessControlPreference.PACE_ONLY
            AccessControlOption.BAC_PREFERRED -> AccessControlPreference.BAC_PREFERRED
            AccessControlOption.PACE_PREFERRED -> AccessControlPreference.PACE_PREFERRED
        }
    }

    fun toExtendedLengthAPDUPreference(
        extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference,
    ): ExtendedLengthAPDUPreference {
        // Exhaustive in the same way, covering the builder's AUTO and DISABLED constants.
        return when (extendedLengthAPDUPreference) {
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO -> ExtendedLengthAPDUPreference.AUTO
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED -> ExtendedLengthAPDUPreference.DISABLED
        }
    }

    /**
     * Unlike ReadConfigurationBuilder, this consults no session failure count and no chip
     * capability; each value comes from the request as given.
     */
    fun toConfiguration(mrtdReadRequest: MRTDReadRequest): MRTDConfiguration {
        val mRTDConfiguration = MRTDConfiguration()
        mRTDConfiguration.setAaEnabled(mrtdReadRequest.isAAEnabled)
        // An empty list is stored as null, and repeated FIDs are collapsed to one entry each.
        mRTDConfiguration.setAllowedFIDs(copyAllowedFids(mrtdReadRequest.allowedFIDs))
        mRTDConfiguration.setBacByDefaultEnabled(mrtdReadRequest.isBACByDefaultEnabled)
        mRTDConfiguration.setCscaKeyStoreTypeName(mrtdReadRequest.cscaKeyStoreType)
        mRTDConfiguration.setDebugModeEnabled(mrtdReadRequest.isDebugModeEnabled)
        mRTDConfiguration.setDocumentType(mrtdReadRequest.documentType)
        mRTDConfiguration.setDscsEnabled(mrtdReadRequest.isDSCSEnabled)
        mRTDConfiguration.setEaccaEnabled(mrtdReadRequest.isEACCAEnabled)
        mRTDConfiguration.setExtendedLengthAPDUEnabled(mrtdReadRequest.isExtendedLengthAPDUEnabled)
        mRTDConfiguration.setExtendedLengthMaxBufferBlockSize(mrtdReadRequest.extendedLengthMaxBufferBlockSize)
        mRTDConfiguration.setNfcMinimalIsoDepTimeout(mrtdReadRequest.nfcMinimalIsoDepTimeout)
        mRTDConfiguration.setNfcReaderModePresenceCheckDelay(mrtdReadRequest.nfcReaderModePresenceCheckDelay)
        // The same flag drives both this PACE switch and the priority order set below.
        mRTDConfiguration.setPaceEnabled(mrtdReadRequest.isPACEPreferredOverBAC)
        mRTDConfiguration.setAccessControlPriority(
            toAccessControlPriority(
                mrtdReadRequest.accessControlOption,
                mrtdReadRequest.isPACEPreferredOverBAC
            )
        )
        return mRTDConfiguration
    }
}
