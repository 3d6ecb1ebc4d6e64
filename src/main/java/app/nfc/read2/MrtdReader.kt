/*
 * Builds a configured MRTDReadRequestBuilder from an NFC access key, optional document info and an
 * NFC flow configuration, then suspends until the builder reports an MRTDReadRequest. readDocument
 * drives the whole path. It picks the document type and key spec from the access key, applies MRZ
 * data, flow options, device settings from NfcSettings, the allowed data-group ids and a CSCA
 * source, and finally calls build with a callback that resumes the coroutine. The private helpers
 * translate configuration enums into builder enums and ids; applyInternalConfiguration also reads
 * NfcSettings. Each readDocument call asks the injected factory for a new builder.
 */
package app.nfc.read2

import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec
import android.content.Context
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import passport.bac.BapKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.InternalConfiguration
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import app.service.ResourceIds
import settings.NfcSettings

/**
 * Handles the creation for [MRTDReadRequest] and initiates the document reading process.
 * The [readDocument] method is a suspending function to facilitate coroutine-based workflows.
 */
class MrtdReader(
    private val context: Context,
    private val nfcPreferences: NfcSettings,
    private val createMRTDReadRequestBuilder: (Context) -> MRTDReadRequestBuilder
) {

    companion object {

        /**
         * Default factory used by the secondary constructor; it only calls the builder constructor
         * with the given context.
         */
        private fun createRequestBuilder(context: Context): MRTDReadRequestBuilder {
            return MRTDReadRequestBuilder(context)
        }
    }

    /**
     * Convenience constructor that reads device settings from a new NfcSettings for the context
     * and builds requests with the default factory.
     */
    constructor(context: Context) : this(
        context,
        NfcSettings(context),
        { ctx -> createRequestBuilder(ctx) }
    )

    /**
     * Returns the ids passed to withAllowedFIDs. When the flow reads images, the configured list
     * is returned unchanged, and it stays null if none is configured. Otherwise image groups are
     * stripped from the configured or default list. For example, a configured ICAO_DG1 and
     * ICAO_DG2 give 257 and 258, and only 257 remains.
     */
    private fun allowedDataGroupIds(flow: NFCFlowInterface, documentType: DocumentType): List<Short>? {
        val configured = flow.allowedDataGroupsToRead?.map { it.toDataGroupId() }
        if (flow.shouldReadImages()) return configured

        // Defaults depend on document type, so an ICAO document with no configured list yields 16
        // ids minus 258 and 263, leaving 14.
        val groups = configured ?: defaultDataGroupIds(documentType)
        // ICAO DG2 and DG7, EDL DG5 and DG6
        val imageGroups = setOf<Short>(
            258,
            263,
            5,
            6
        )
        // One set covers both families. The ICAO ids (257 to 272) and EDL ids (1 to 14) do not
        // overlap, so the ICAO entries never remove anything from an EDL list, and the reverse
        // also holds.
        return groups.filterNot { it in imageGroups }
    }

    /**
     * Full id range per document type, in the same numbering that toDataGroupId produces; EU_EDL
     * has 14 entries, and filtering out 5 and 6 leaves 12.
     */
    private fun defaultDataGroupIds(documentType: DocumentType): List<Short> {
        return when (documentType) {
            DocumentType.ICAO_MRTD -> listOf<Short>(
                257,
                258,
                259,
                260,
                261,
                262,
                263,
                264,
                265,
                266,
                267,
                268,
                269,
                270,
                271,
                272,
            )
            DocumentType.EU_EDL -> listOf<Short>(
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
            )
        }
    }

    /**
     * One-to-one translation into the builder enum; the when is exhaustive, so a new configuration
     * option will not compile until it is mapped here.
     */
    private fun mapAccessControlOption(flow: NFCFlowInterface): MRTDReadRequestBuilder.AccessControlOption {
        return when (flow.accessControlOption) {
            AccessControlOption.BAC_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED
            AccessControlOption.PACE_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED
            AccessControlOption.BAC_ONLY -> MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY
            AccessControlOption.PACE_ONLY -> MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY
            AccessControlOption.AUTO -> MRTDReadRequestBuilder.AccessControlOption.AUTO
        }
    }

    /**
     * ICAO groups map to 256 plus the group number (DG1 gives 257, DG16 gives 272), while EDL
     * groups map to their own number.
     */
    private fun DataGroup.toDataGroupId(): Short {
        return when (this) {
            DataGroup.ICAO_DG1 -> 257
            DataGroup.ICAO_DG2 -> 258
            DataGroup.ICAO_DG3 -> 259
            DataGroup.ICAO_DG4 -> 260
            DataGroup.ICAO_DG5 -> 261
            DataGroup.ICAO_DG6 -> 262
            DataGroup.ICAO_DG7 -> 263
            DataGroup.ICAO_DG8 -> 264
            DataGroup.ICAO_DG9 -> 265
            DataGroup.ICAO_DG10 -> 266
            DataGroup.ICAO_DG11 -> 267
            DataGroup.ICAO_DG12 -> 268
            DataGroup.ICAO_DG13 -> 269
            DataGroup.ICAO_DG14 -> 270
            DataGroup.ICAO_DG15 -> 271
            DataGroup.ICAO_DG16 -> 272
            DataGroup.EDL_DG1 -> 1
            DataGroup.EDL_DG2 -> 2
            DataGroup.EDL_DG3 -> 3
            DataGroup.EDL_DG4 -> 4
            DataGroup.EDL_DG5 -> 5
            DataGroup.EDL_DG6 -> 6
            DataGroup.EDL_DG7 -> 7
            DataGroup.EDL_DG8 -> 8
            DataGroup.EDL_DG9 -> 9
            DataGroup.EDL_DG10 -> 10
            DataGroup.EDL_DG11 -> 11
            DataGroup.EDL_DG12 -> 12
            DataGroup.EDL_DG13 -> 13
            DataGroup.EDL_DG14 -> 14
        }
    }

    /**
     * The minimum IsoDep timeout is set from NfcSettings on every call. Extended-length APDUs are
     * switched on only when the configured max buffer block size is positive, so zero or a
     * negative value leaves that part of the configuration untouched.
     */
    private fun applyInternalConfiguration(builder: MRTDReadRequestBuilder) {
        val internalConfig = InternalConfiguration().apply {
            setNfcMinimalIsoDepTimeout(nfcPreferences.minimumIsoDepTimeout)

            val maxBufferBlockSize = nfcPreferences.extendedLengthMaxBufferBlockSize
            if (maxBufferBlockSize > 0) {
                setExtendedLengthAPDUEnabled(true)
                setExtendedLengthMaxBufferBlockSize(maxBufferBlockSize)
            }
        }

        builder.withInternalConfiguration(internalConfig)
    }

    /**
     * EU_EDL documents get the EDL variant with code, country and version, and every other type
     * gets the ICAO variant with code, country, birth and expiry dates. Without documentInfo the
     * matching variant is still called, with all values null.
     */
    private fun applyMrzData(builder: MRTDReadRequestBuilder, documentType: DocumentType, documentInfo: DocumentInfo?) {
        if (documentType == DocumentType.EU_EDL) {
            if (documentInfo != null) {
                builder.withEDLMRZData(
                    documentInfo.getDocumentCode(),
                    documentInfo.getIssuingCountry(),
                    documentInfo.getEDLVersion()
                )
            } else {
                builder.withEDLMRZData(null, null, null)
            }
        } else {
            if (documentInfo != null) {
                builder.withICAOMRZData(
                    documentInfo.getDocumentCode(),
                    documentInfo.getIssuingCountry(),
                    documentInfo.getDateOfBirth(),
                    documentInfo.getDateOfExpiry()
                )
            } else {
                builder.withICAOMRZData(null, null, null, null)
            }
        }
    }

    /**
     * Same exhaustive enum translation as mapAccessControlOption, here for the extended-length
     * APDU preference.
     */
    private fun mapExtendedLengthPreference(flow: NFCFlowInterface): MRTDReadRequestBuilder.ExtendedLengthAPDUPreference {
        return when (flow.extendedLengthAPDUPreference) {
            ExtendedLengthAPDUPreference.DISABLED -> MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED
            ExtendedLengthAPDUPreference.AUTO -> MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO
        }
    }

    /**
     * Throws IllegalStateException if flow does not implement NFCFlowInterface, or if the access
     * key is none of the three handled kinds. Both checks run before any builder is created.
     */
    suspend fun readDocument(
        readSession: ReadIDSession,
        flow: Flow,
        nfcAccessKey: NFCAccessKey,
        documentInfo: DocumentInfo?
    ): MRTDReadRequest {
        if (flow !is NFCFlowInterface)
            throw IllegalStateException("Flow should be an NFCFlowInterface")

        // Each branch yields a pair of document type and key spec. CAN keys give a PACE CAN key
        // and choose EU_EDL only for EU_DRIVING_LICENCE. ICAO keys give a BAC key, and EDL keys
        // give a BAP key built from the MRZ.
        val (docType, accessKeySpec) = when (nfcAccessKey) {
            is CANNFCAccessKey -> {
                val docType =
                    if (nfcAccessKey.getDocumentType() == com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE) DocumentType.EU_EDL else DocumentType.ICAO_MRTD
                val accessKeySpec = PACEKeySpec.createCANKey(nfcAccessKey.getCAN())

                docType to accessKeySpec
            }

            is ICAONFCAccessKey -> {
                val fillerChar = context.getString(ResourceIds.filler_character) // this character is replaced with <

                val docType = DocumentType.ICAO_MRTD
                // Only the two dates go through the filler replacement; the document number is
                // passed as it is.
                val accessKeySpec = BACKey(
                    nfcAccessKey.getDocumentNumber(),
                    nfcAccessKey.getDateOfBirth().replace(fillerChar, "<"),
                    nfcAccessKey.getDateOfExpiry().replace(fillerChar, "<")
                )

                docType to accessKeySpec
            }

            is EDLNFCAccessKey -> {
                val docType = DocumentType.EU_EDL
                val accessKeySpec = BapKeySpec(nfcAccessKey.getMRZ())

                docType to accessKeySpec
            }
            else -> throw IllegalStateException("Unable to create MRTDReadRequest, because of unknown NFCAccessKey: ${nfcAccessKey::class.java.simpleName}")
        }

        // MRZ data is applied before the fluent options, and the document type chosen above
        // decides which MRZ variant is used.
        val builder = createMRTDReadRequestBuilder(context)
        applyMrzData(builder, docType, documentInfo)

        builder.withDebugEnabled(flow.isDebugEnabled)
            .withAccessControlOption(mapAccessControlOption(flow))
            .withExtendedLengthAPDUPreference(mapExtendedLengthPreference(flow))
            .withAllowedFIDs(allowedDataGroupIds(flow, docType))
            .withAllowResumeNFCReading(flow.allowResumeNFCReading)
            .withAAEnabled(nfcPreferences.isAaEnabled)
            .withEACCAEnabled(nfcPreferences.isEacCaEnabled)

        applyInternalConfiguration(builder)

        // A non-empty list of trusted stores takes precedence over the raw resource. Elements that
        // are not TrustedCertStore are dropped by filterIsInstance.
        val trustedCertStores = flow.getTrustedCertStores()
        if (trustedCertStores.isNotEmpty()) {
            builder.withCSCAFromTrustedCertStores(trustedCertStores.filterIsInstance<TrustedCertStore>())
        } else {
            // getIdentifier returns 0 when the app package has no raw resource named csca, and in
            // that case no CSCA source is set.
            val raw = context.resources.getIdentifier("csca", "raw", context.packageName)
            if (raw != 0) {
                builder.withCSCAKeyStoreFromRawResource(raw)
            }
        }

        // The coroutine resumes only when ReadCallback receives a result from build.
        return suspendCoroutine { continuation ->
            builder.build(readSession, accessKeySpec, ReadCallback(continuation))
        }
    }

    /**
     * Bridges the builder's result callback to the suspended readDocument call by resuming it with
     * the request.
     */
    private class ReadCallback(private val continuation: Continuation<MRTDReadRequest>) : MRTDReadRequestBuilder.ResultCallback {
        override fun onResult(mrtdReadRequest: MRTDReadRequest) {
            continuation.resume(mrtdReadRequest)
        }
    }
}
