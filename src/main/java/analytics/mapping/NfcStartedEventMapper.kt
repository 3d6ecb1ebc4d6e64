/*
 * Records the configuration of an NFC read as an analytics NfcStartedEvent. Two private helpers
 * translate the reader library's access-control and extended-length enums one to one into the
 * analytics model's enums. toNfcStartedEvent copies the remaining request settings into NfcConfig
 * unchanged, and the object keeps no state between calls.
 */
package analytics.mapping

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.NfcConfig
import nl.galtatia.analytics.models.NfcConfig.AccessControlPreference
import nl.galtatia.analytics.models.NfcConfig.ExtendedLengthPreference
import nl.galtatia.analytics.models.NfcStartedData
import nl.galtatia.analytics.models.NfcStartedDataNfc
import nl.galtatia.analytics.models.NfcStartedEvent
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.AccessControlOption
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.ExtendedLengthAPDUPreference

internal object NfcStartedEventMapper {
    /**
     * The when has no else branch, so every AccessControlOption must be listed. A new option will
     * not compile until it is mapped here.
     */
    private fun toAccessControlPreference(option: AccessControlOption): AccessControlPreference = when (option) {
        AccessControlOption.AUTO -> AccessControlPreference.AUTO
        AccessControlOption.BAC_PREFERRED -> AccessControlPreference.BAC_PREFERRED
        AccessControlOption.PACE_PREFERRED -> AccessControlPreference.PACE_PREFERRED
        AccessControlOption.BAC_ONLY -> AccessControlPreference.BAC_ONLY
        AccessControlOption.PACE_ONLY -> AccessControlPreference.PACE_ONLY
    }

    /**
     * This follows the same exhaustive one-to-one rule as above: AUTO and DISABLED map to the
     * entries of the same name.
     */
    private fun toExtendedLengthPreference(preference: ExtendedLengthAPDUPreference): ExtendedLengthPreference = when (preference) {
        ExtendedLengthAPDUPreference.AUTO -> ExtendedLengthPreference.AUTO
        ExtendedLengthAPDUPreference.DISABLED -> ExtendedLengthPreference.DISABLED
    }

    /**
     * NfcConfig is filled positionally, so the argument order must match its constructor. Allowed
     * FIDs are widened from Short to Int, and a null list stays null. The string passed alongside
     * the config is a fixed literal, not read from the request.
     */
    fun toNfcStartedEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        mrtdReadRequest: MRTDReadRequest,
    ): NfcStartedEvent = NfcStartedEvent(
        sessionEventData,
        NfcStartedData(
            NfcStartedDataNfc(
                NfcConfig(
                    mrtdReadRequest.isAAEnabled,
                    toAccessControlPreference(mrtdReadRequest.accessControlOption),
                    mrtdReadRequest.allowedFIDs?.map(Short::toInt)?.toList(),
                    mrtdReadRequest.allowResumeNFCReading,
                    mrtdReadRequest.isBACByDefaultEnabled,
                    mrtdReadRequest.cscaKeyStoreType,
                    mrtdReadRequest.isDebugModeEnabled,
                    mrtdReadRequest.isDSCSEnabled,
                    mrtdReadRequest.isEACCAEnabled,
                    toExtendedLengthPreference(mrtdReadRequest.extendedLengthAPDUPreference),
                    mrtdReadRequest.extendedLengthMaxBufferBlockSize,
                ),
                "4.120.0-SNAPSHOT",
            ),
        ),
    )
}
