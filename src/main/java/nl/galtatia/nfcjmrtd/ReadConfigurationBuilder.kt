/*
 * Assembles an MRTDConfiguration for one chip read from a session, an access key, a document type
 * and optional preferences. The setters store values in nullable fields. build() starts from fixed
 * defaults, then layers on document type, allowed FIDs, the extended-length choice, the
 * access-control choice, debug mode and finally the internal configuration, so later steps
 * overwrite earlier ones. The failure count that NfcSessionState keeps for the session steers both
 * extended-length use and whether PACE is flipped on a retry. Chip capabilities from the session
 * info's chipData decide between BAC and PACE when the option leaves a choice.
 */
package nl.galtatia.nfcjmrtd

import org.jmrtd.PACEKeySpec
import docmetadata.ChipCapability
import docmetadata.DocumentVersion
import app.tallelia.DocumentInfo2
import app.nfc.passport.NfcSessionState
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.AccessControlType.BAC
import nl.galtatia.mrtd.model.AccessControlType.PACE
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.AccessControlOption
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.ExtendedLengthAPDUPreference
import org.jmrtd.AccessKeySpec

class ReadConfigurationBuilder {
    private var readIDSession: ReadIDSession? = null
    private var accessKey: AccessKeySpec? = null
    private var accessControlOption: AccessControlOption? = null
    private var extendedLengthPreference: ExtendedLengthAPDUPreference? = null
    private var documentType: DocumentType? = null
    /**
     * Null keeps the default of true from createDefaultConfiguration; only a non-null value
     * overrides it in applyAccessControl.
     */
    private var aaEnabled: Boolean? = null
    /**
     * Same rule as aaEnabled: null keeps the default of true.
     */
    private var eaccaEnabled: Boolean? = null
    /**
     * Passed through unchanged when non-null; null leaves the configuration's allowed FIDs
     * untouched.
     */
    private var allowedFids: ArrayList<*>? = null
    private var debugModeEnabled = false
    private var internalConfiguration: InternalConfiguration? = null
    /**
     * Its chipData supplies the capability flags. When it is null, BAC/PACE selection uses its
     * no-chip-data branches, slow-PACE handling is off and extended-length fallback counts as
     * unsupported.
     */
    private var sessionInfo: DocumentInfo2? = null

    /**
     * Throws IllegalArgumentException unless a session, an access key and a document type were all
     * set; every other field may stay null.
     */
    fun build(): MRTDConfiguration {
        val readIDSession = this.readIDSession
        val accessKey = this.accessKey
        val documentType = this.documentType
        val allowedFids = this.allowedFids

        if (readIDSession != null
            && accessKey != null
            && documentType != null
        ) {
            val config = createDefaultConfiguration()
            config.setDocumentType(documentType)
            allowedFids?.let { config.setAllowedFIDs(it) }
            // Read once and shared by the extended-length and internal-configuration steps. A
            // count of zero is the only case in which extended-length APDUs can end up enabled.
            val failureCount = NfcSessionState.getCount(readIDSession)

            applyExtendedLengthPreference(
                config,
                extendedLengthPreference,
                failureCount
            )
            // Runs after the extended-length step and before debug mode; it alone sets the PACE
            // and BAC-by-default flags and applies the aa and eacca overrides.
            applyAccessControl(
                config,
                accessKey,
                accessControlOption,
                sessionInfo?.chipData,
                readIDSession
            )

            config.setDebugModeEnabled(debugModeEnabled)
            // Applied last, so a non-null internal extended-length setting replaces the
            // preference-based value, but only when the count is zero.
            applyInternalConfiguration(config, internalConfiguration, failureCount)
            return config
        }

        throw IllegalArgumentException("ReadIDSession, AccessKey and DocumentType must not be null")
    }

    fun withSessionInfo(sessionInfo: DocumentInfo2?): ReadConfigurationBuilder {
        this.sessionInfo = sessionInfo
        return this
    }

    fun withAaEnabled(aaEnabled: Boolean?): ReadConfigurationBuilder {
        this.aaEnabled = aaEnabled
        return this
    }

    fun withAllowedFids(allowedFids: ArrayList<*>?): ReadConfigurationBuilder {
        this.allowedFids = allowedFids
        return this
    }

    fun withDocumentType(documentType: DocumentType?): ReadConfigurationBuilder {
        this.documentType = documentType
        return this
    }

    fun withReadIDSession(readIDSession: ReadIDSession): ReadConfigurationBuilder {
        this.readIDSession = readIDSession
        return this
    }

    fun withInternalConfiguration(internalConfiguration: InternalConfiguration?): ReadConfigurationBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    fun withAccessControlOption(accessControlOption: AccessControlOption?): ReadConfigurationBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    fun withExtendedLengthPreference(extendedLengthAPDUPreference: ExtendedLengthAPDUPreference?): ReadConfigurationBuilder {
        this.extendedLengthPreference = extendedLengthAPDUPreference
        return this
    }

    fun withAccessKey(accessKey: AccessKeySpec): ReadConfigurationBuilder {
        this.accessKey = accessKey
        return this
    }

    fun withDebugModeEnabled(debugModeEnabled: Boolean): ReadConfigurationBuilder {
        this.debugModeEnabled = debugModeEnabled
        return this
    }

    fun withEaccaEnabled(eaccaEnabled: Boolean?): ReadConfigurationBuilder {
        this.eaccaEnabled = eaccaEnabled
        return this
    }

    private fun applyInternalConfiguration(
        config: MRTDConfiguration,
        internalConfiguration: InternalConfiguration?,
        failureCount: Int,
    ) {
        // Copies the values from the internalConfiguration object into the MRTDConfiguration.
        if (internalConfiguration != null) {
            // With a non-zero count the internal setting is ignored, so the false written by
            // applyExtendedLengthPreference stays in place.
            if (internalConfiguration.extendedLengthAPDUEnabled != null
                && failureCount == 0
            ) {
                config.setExtendedLengthAPDUEnabled(internalConfiguration.extendedLengthAPDUEnabled)
                config.setExtendedLengthMaxBufferBlockSize(internalConfiguration.extendedLengthMaxBufferBlockSize)
            }
            // Zero means unset here and leaves the default of 30000 from
            // createDefaultConfiguration.
            if (internalConfiguration.nfcMinimalIsoDepTimeout != 0) {
                config.setNfcMinimalIsoDepTimeout(internalConfiguration.nfcMinimalIsoDepTimeout)
            }
        }
    }

    private fun applyExtendedLengthPreference(
        config: MRTDConfiguration,
        extendedLengthPreference: ExtendedLengthAPDUPreference?,
        failureCount: Int,
    ) {
        // Missing session info or chip data counts as no fallback support, which forces the result
        // to false.
        val isExtendedLengthApduEnabled = isExtendedLengthApduEnabled(
            failureCount,
            extendedLengthPreference,
            sessionInfo?.chipData?.extendedLengthAPDUFallbackSupported ?: false
        )
        config.setExtendedLengthAPDUEnabled(isExtendedLengthApduEnabled)
    }

    private fun applyAccessControl(
        config: MRTDConfiguration,
        accessKey: AccessKeySpec,
        accessControlOption: AccessControlOption?,
        chipData: DocumentVersion?,
        readIDSession: ReadIDSession
    ) {
        val accessControlType = selectAccessControlType(accessKey, accessControlOption, chipData)

        // TA and UNKNOWN keep the defaults (PACE off, BAC by default on). BAC and BAP force PACE
        // off, and PACE turns it on. BAC by default ends up on in every case.
        when (accessControlType) {
            AccessControlType.TA,
            AccessControlType.UNKNOWN -> {}

            AccessControlType.BAC,
            AccessControlType.BAP -> {
                config.setBacByDefaultEnabled(true)
                config.setPaceEnabled(false)
            }

            AccessControlType.PACE -> {
                config.setBacByDefaultEnabled(true)
                config.setPaceEnabled(true)
            }
        }

        // Toggle PACE after a failed access, depending on the attempt count
        if (shouldPreferPace(readIDSession, chipData != null && hasPaceSlowAndroid(chipData))) {
            // Example: after a failed last access with a count of 1, on a chip without the
            // slow-PACE flag, a PACE selection becomes PACE off and a BAC selection becomes PACE
            // on.
            config.setPaceEnabled(!(config.getPaceEnabled() ?: false))
        }

        if (aaEnabled != null) {
            config.setAaEnabled(aaEnabled)
        }
        if (eaccaEnabled != null) {
            config.setEaccaEnabled(eaccaEnabled)
        }
    }

    private fun selectAccessControlType(
        accessKey: AccessKeySpec,
        accessControlOption: AccessControlOption?,
        chipData: DocumentVersion?,
    ): AccessControlType {
        // A key spec of this type with a value other than 1 always selects PACE
        if (accessKey is PACEKeySpec && accessKey.keyReference.toInt() != 1) {
            return PACE
        }

        // A null option reaches the else branch and yields UNKNOWN, which leaves the default
        // flags. AUTO behaves exactly like BAC_PREFERRED: PACE only when the chip lacks BAC but
        // has PACE, and BAC when no chip data exists.
        return when (accessControlOption) {
            AccessControlOption.AUTO,
            AccessControlOption.BAC_PREFERRED -> {
                if (chipData != null) {
                    if (!hasBacSupport(chipData) && hasPaceSupport(chipData)) {
                        PACE
                    } else {
                        BAC
                    }
                } else {
                    BAC
                }
            }

            AccessControlOption.PACE_PREFERRED -> {
                if (chipData != null) {
                    // BAC is chosen only when the chip reports BAC support and no PACE support;
                    // without chip data PACE is chosen.
                    if (hasPaceSupport(chipData) || !hasBacSupport(chipData)) {
                        PACE
                    } else {
                        BAC
                    }
                } else {
                    PACE
                }
            }

            AccessControlOption.BAC_ONLY -> BAC
            AccessControlOption.PACE_ONLY -> PACE
            else -> AccessControlType.UNKNOWN
        }
    }

    private fun shouldPreferPace(readIDSession: ReadIDSession, slowAndroid: Boolean): Boolean {
        val instance = NfcSessionState
        // Without a failed last access no flip happens, whatever the count.
        if (!instance.hasFailedLastAccess(readIDSession)) {
            return false
        }
        val failureCount = instance.getCount(readIDSession)
        // Slow-PACE chips flip on counts 2, 5, 8 and so on, and other chips on every odd count (1,
        // 3, 5). For example, a count of 2 flips only on a slow-PACE chip.
        val shouldPreferPace = if (slowAndroid) {
            failureCount % 3 == 2
        } else {
            failureCount % 2 == 1
        }
        return shouldPreferPace
    }

    private fun hasBacSupport(data: DocumentVersion): Boolean =
        data.hasChipCapability(ChipCapability.CHIP_BAC_SUPPORT)

    private fun hasPaceSupport(data: DocumentVersion): Boolean =
        data.hasChipCapability(ChipCapability.CHIP_PACE_SUPPORT)

    private fun hasPaceSlowAndroid(data: DocumentVersion): Boolean =
        data.hasChipCapability(ChipCapability.CHIP_PACE_SLOW_ANDROID)

    private fun isExtendedLengthApduEnabled(
        failureCount: Int,
        extendedLengthPreference: ExtendedLengthAPDUPreference?,
        extendedLengthAPDUFallbackSupported: Boolean,
    ) = when (extendedLengthPreference) {
        // True only for AUTO with chip fallback support and a zero count; DISABLED and null both
        // give false.
        ExtendedLengthAPDUPreference.AUTO -> extendedLengthAPDUFallbackSupported && failureCount == 0
        else -> false
    }

    /**
     * Fixed starting values that build() later overrides step by step; the access-control priority
     * is left null here.
     */
    private fun createDefaultConfiguration(): MRTDConfiguration {
        val config = MRTDConfiguration()
        // Defaults for initialisation
        config.setDocumentType(DocumentType.ICAO_MRTD)
        config.setDebugModeEnabled(false)
        config.setNfcMinimalIsoDepTimeout(30000)
        config.setNfcReaderModePresenceCheckDelay(4200)
        config.setPaceEnabled(false)
        config.setBacByDefaultEnabled(true)
        config.setAaEnabled(true)
        config.setDscsEnabled(true)
        config.setAccessControlPriority(null)
        config.setEaccaEnabled(true)
        config.setExtendedLengthAPDUEnabled(false)
        config.setExtendedLengthMaxBufferBlockSize(2000)
        return config
    }

    companion object
}
