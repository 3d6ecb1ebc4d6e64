package app.tallelia

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import docmetadata.ChipSupport
import net.sf.scuba.data.Country
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger
import nl.galtatia.nfclocation.DocNfcReadInstruction
import java.io.IOException
import java.util.Locale

/**
 * Facade for document metadata lookups. Routes queries to either a local on-device database
 * or a remote server, depending on whether the remote database can be queried.
 *
 * Two modes:
 * - **Client-Only**: uses [LocalDocumentStore] with a bundled database.
 * - **Client-Server**: queries a backend server via [DocumentMetadataQuery2].
 *   If the server lookup fails, a warning is logged and the handler receives null.
 */
class DocumentDB {
    private val localDb: LocalDocumentStore?
    private val remoteDb: DocumentMetadataQuery2
    private val session: ReadIDSession

    /**
     * Auto-detecting constructor.
     *
     * If the remote database cannot be queried, a [LocalDocumentStore] is created from the
     * bundled `metadata.enc` asset; otherwise `localDb` is null and queries go to the server.
     *
     * @param context Android context (to open the asset database).
     * @param readIDSession the ReadID session.
     * @throws IllegalArgumentException if the bundled database cannot be opened.
     */
    constructor(
        context: Context,
        readIDSession: ReadIDSession
    ) {
        session = readIDSession
        val analyticsLogger = MrtdAnalyticsLogger(context, readIDSession)
        remoteDb = DocumentMetadataQuery2(readIDSession, analyticsLogger)
        localDb = if (!remoteDb.canQuery()) {
            try {
                val stream = context.assets.open("metadata.enc", AssetManager.ACCESS_BUFFER)
                LocalDocumentStore(
                    stream,
                    MetadataVersion.fromContext(context),
                    analyticsLogger,
                    readIDSession.sessionId
                )
            } catch (e: IOException) {
                throw IllegalArgumentException("No database available for document info. For Client-Server: pass a valid ClientServerReadIDSession. For Client-Only: make sure you have added galtatia-mrtd-verifier-android to your dependencies.")
            }
        } else {
            null
        }
    }

    /**
     * Explicit local-store constructor with a pre-built [LocalDocumentStore].
     *
     * @param context Android context.
     * @param localDocumentDB the local document store to use.
     * @param readIDSession the ReadID session used for the remote store and its logger.
     */
    constructor(
        context: Context,
        localDocumentDB: LocalDocumentStore,
        readIDSession: ReadIDSession
    ) : this(
        localDocumentDB,
        DocumentMetadataQuery2(
            readIDSession,
            MrtdAnalyticsLogger(context, readIDSession)
        ),
        readIDSession
    )

    constructor(
        localDocumentDB: LocalDocumentStore,
        remoteDocumentDB: DocumentMetadataQuery2,
        readIDSession: ReadIDSession
    ) {
        localDb = localDocumentDB
        remoteDb = remoteDocumentDB
        session = readIDSession
    }

    /**
     * Replies with the [NFCChipSupport] of the eDL document found by document code,
     * issuing country and version.
     */
    fun getChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int,
        successHandler: SuccessHandler<NFCChipSupport?>
    ) {
        lookupDocument(
            documentCode,
            issuingCountry,
            docVersion
        ) { info -> successHandler.onSuccess(toChipSupport(info)) }
    }

    /**
     * Replies with the [NFCChipSupport] of the ICAO document found by document code,
     * issuing country and MRZ dates.
     */
    fun getChipSupportMrz(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<NFCChipSupport?>
    ) {
        lookupDocumentMrz(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry
        ) { info -> successHandler.onSuccess(toChipSupport(info)) }
    }

    /**
     * Replies with the [DocNfcReadInstruction] of the eDL document found by document code,
     * issuing country and version, or null if there is no chip data.
     */
    fun getReadInstruction(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int,
        successHandler: SuccessHandler<DocNfcReadInstruction?>
    ) {
        lookupDocument(
            documentCode,
            issuingCountry,
            docVersion
        ) { info ->
            successHandler.onSuccess(info?.chipData?.let { with(ReadInstructionMapper) { it.fromDocumentInfo() } })
        }
    }

    /**
     * Replies with the [DocNfcReadInstruction] of the ICAO document found by document code,
     * issuing country and MRZ dates, or null if there is no chip data.
     */
    fun getReadInstructionMrz(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<DocNfcReadInstruction?>
    ) {
        lookupDocumentMrz(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry
        ) { info ->
            successHandler.onSuccess(info?.chipData?.let { with(ReadInstructionMapper) { it.fromDocumentInfo() } })
        }
    }

    private fun lookupLocal(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int
    ): DocumentInfo2? {
        return localDb?.findByDocumentCode(documentCode, issuingCountry, docVersion)
    }

    private fun lookupLocalMrz(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): DocumentInfo2? {
        return localDb?.findByMrzData(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry
        )
    }

    /**
     * Normalizes and validates a document code to uppercase.
     *
     * Must be exactly 2 characters matching `[ACDIPV][0-9A-Z<]` (eDL document code pattern).
     * Logs a warning for invalid codes but still returns the uppercased code.
     */
    private fun normalizeDocumentCode(documentCode: String): String {
        val uppercase = documentCode.uppercase(Locale.ROOT)
        if (uppercase.length == 2 && uppercase.matches(Regex("^[ACDIPV][0-9A-Z<]"))) {
            return uppercase
        } else {
            Log.w(
                "DocumentDB",
                "Invalid document code: $documentCode"
            )
            return uppercase
        }
    }

    /**
     * Converts a [DocumentInfo2] to the API's [NFCChipSupport] enum.
     *
     * Maps the internal [ChipSupport] from the metadata database to the representation
     * the consuming app uses: SUPPORTED, UNSUPPORTED, UNKNOWN, or NO_NFC_CHIP.
     * Returns null if there is no chip support value.
     */
    private fun toChipSupport(info: DocumentInfo2?): NFCChipSupport? {
        when (info?.chipData?.chipSupport) {
            ChipSupport.SUPPORTED -> return NFCChipSupport.SUPPORTED
            ChipSupport.UNSUPPORTED -> return NFCChipSupport.UNSUPPORTED
            ChipSupport.UNKNOWN -> return NFCChipSupport.UNKNOWN
            ChipSupport.NO_CHIP -> return NFCChipSupport.NO_NFC_CHIP
            else -> return null
        }
    }

    /**
     * Normalizes an issuing country code to alpha-3 format.
     *
     * If the code is 3 characters, attempts to convert it via [Country.toAlpha3Code].
     * Returns the uppercased code for non-3-char inputs or unrecognized 3-char codes.
     * Returns null if the input is null.
     */
    private fun normalizeCountryCode(issuingCountry: String?): String? {
        if (issuingCountry == null) {
            return null
        } else {
            val uppercase = issuingCountry.uppercase(Locale.ROOT)
            if (uppercase.length != 3) {
                Log.w(
                    "DocumentDB",
                    "Invalid issuing country alpha 3 code length: $issuingCountry"
                )
                return uppercase
            } else {
                try {
                    return Country.getInstance(uppercase).toAlpha3Code()
                } catch (e: IllegalArgumentException) {
                    Log.w(
                        "DocumentDB",
                        "Unknown issuing country alpha 3 code: $issuingCountry"
                    )
                    return uppercase
                }
            }
        }
    }

    /**
     * Looks up eDL document info by document code (with caching).
     *
     * If the remote database can be queried, the server is asked and its answer is cached;
     * on failure a warning is logged and null is returned. Otherwise [localDb] is queried
     * and the result is cached per session.
     */
    fun lookupDocument(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int,
        successHandler: SuccessHandler<DocumentInfo2?>
    ) {
        if (documentCode == null) {
            successHandler.onSuccess(null)
        } else {
            val normalizedDocumentCode = normalizeDocumentCode(documentCode)
            val normalizedIssuingCountry = normalizeCountryCode(issuingCountry)
            val key = buildCacheKey(documentCode, issuingCountry, docVersion)
            val internalStateProxy = ReadIDSessionInternalStateProxy
            if (internalStateProxy.hasCachedValue(session, "DocumentCache", key)) {
                successHandler.onSuccess(
                    internalStateProxy.getCachedValue(
                        session,
                        "DocumentCache",
                        key
                    )
                )
            } else if (remoteDb.canQuery()) {
                remoteDb.getEDLDocumentMetadata(
                    normalizedDocumentCode,
                    normalizedIssuingCountry,
                    docVersion,
                    { info ->
                        internalStateProxy.cacheValue(session, "DocumentCache", key, info)
                        successHandler.onSuccess(info)
                    },
                    { throwable ->
                        Log.w("DocumentDB", "Failed to get EDL document info from server, returning null", throwable)
                        successHandler.onSuccess(null)
                    }
                )
            } else {
                val info = lookupLocal(
                    normalizedDocumentCode,
                    normalizedIssuingCountry,
                    docVersion
                )
                internalStateProxy.cacheValue(
                    session,
                    "DocumentCache",
                    key,
                    info
                )
                successHandler.onSuccess(info)
            }
        }
    }

    /**
     * Looks up ICAO document info by MRZ dates (with caching).
     *
     * Same logic as [lookupDocument] but searches by MRZ date fields instead of
     * eDL document version.
     */
    fun lookupDocumentMrz(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<DocumentInfo2?>
    ) {
        if (documentCode == null) {
            successHandler.onSuccess(null)
        } else {
            val normalizedDocumentCode = normalizeDocumentCode(documentCode)
            val normalizedIssuingCountry = normalizeCountryCode(issuingCountry)
            val key = buildMrzCacheKey(
                documentCode,
                issuingCountry,
                dateOfBirth,
                dateOfExpiry
            )
            val internalStateProxy = ReadIDSessionInternalStateProxy
            if (internalStateProxy.hasCachedValue(session, "DocumentCache", key)) {
                successHandler.onSuccess(
                    internalStateProxy.getCachedValue(
                        session,
                        "DocumentCache",
                        key
                    )
                )
            } else if (remoteDb.canQuery()) {
                remoteDb.getICAODocumentMetadata(
                    normalizedDocumentCode,
                    normalizedIssuingCountry,
                    dateOfBirth,
                    dateOfExpiry,
                    { info ->
                        internalStateProxy.cacheValue(session, "DocumentCache", key, info)
                        successHandler.onSuccess(info)
                    },
                    { throwable ->
                        Log.w("DocumentDB", "Failed to get ICAO document info from server, returning null", throwable)
                        successHandler.onSuccess(null)
                    }
                )
            } else {
                val info = lookupLocalMrz(
                    normalizedDocumentCode,
                    normalizedIssuingCountry,
                    dateOfBirth,
                    dateOfExpiry
                )
                internalStateProxy.cacheValue(
                    session,
                    "DocumentCache",
                    key,
                    info
                )
                successHandler.onSuccess(info)
            }
        }
    }

    /**
     * Builds a cache key from the document code, country and version.
     *
     * The raw (not normalized) values are used.
     */
    private fun buildCacheKey(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int
    ): String {
        return "$documentCode|$issuingCountry|$docVersion"
    }

    /** Builds a cache key from MRZ field strings for ICAO lookups. */
    private fun buildMrzCacheKey(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): String {
        return "$documentCode|$issuingCountry|$dateOfBirth|$dateOfExpiry"
    }
}
