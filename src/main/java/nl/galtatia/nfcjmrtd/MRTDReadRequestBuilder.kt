package nl.galtatia.nfcjmrtd

import util.BigIntegerUtils

import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import app.nfc.passport.NfcSessionState

import app.tallelia.DocumentDB
import app.tallelia.DocumentInfo2
import app.tallelia.LocalDocumentStore

import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.UUID

import nl.galtatia.cert.CertUtil
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler

import org.jmrtd.AccessKeySpec

/**
 * Log tag used for the warnings emitted while loading the CSCA key store.
 */
private const val TAG = "MRTDReadRequestBuilder"

/**
 * Builds an [MRTDReadRequest] for reading an NFC travel document.
 */
@Keep
class MRTDReadRequestBuilder constructor(private val context: Context) {
    @Keep
    enum class AccessControlOption {
        /** The application uses whatever is available for this chip.  */
        AUTO,  /** BAC is preferred over PACE.  */
        BAC_PREFERRED,  /** The application performs PACE and possibly falls back to BAC (i.e. no BAC_ONLY or PACE_ONLY).  */
        PACE_PREFERRED,  /**
         * The application skips PACE and only uses basic access control (BAC).
         */
        BAC_ONLY,  /**
         * The application only performs PACE (no fallback to BAC).
         */
        PACE_ONLY
    }

    /**
     * Enum to specify the extended length APDUs preference. This preference is
     * only meant for preventing / selecting the use of extended length APDUs.
     * The actual use of these can depend on the terminal and phone support as well
     * as the chip support.
     */
    @Keep
    enum class ExtendedLengthAPDUPreference {
        /** The reader uses whatever is needed for maximum compatibility with the range of passports.  */
        AUTO,  /** The reader disables the use of extended length APDUs.  */
        DISABLED
    }

    @Keep
    interface ResultCallback {
        fun onResult(readRequest: MRTDReadRequest)
    }

    /**
     * build() throws until one of withICAOMRZData or withEDLMRZData has set this.
     */
    private var documentType: DocumentType? = null
    private var localDocumentDB: LocalDocumentStore? = null
    private var debugEnabled: Boolean = false
    private var accessControlOption = AccessControlOption.AUTO
    private var extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.AUTO
    private var trustedCertStores: Collection<TrustedCertStore> = emptyList()
    private var cscaKeyStoreType: String? = null
    private var allowResumeNFCReading = true
    private var issuingCountryCode: String? = null
    /**
     * Null means the caller never chose a value. It is passed to ReadConfigurationBuilder as-is,
     * so a default can apply.
     */
    private var isEaccaEnabled: Boolean? = null
    private var isAAEnabled: Boolean? = null
    private var documentCode: String? = null
    /**
     * Null means every FID is allowed. An empty list is passed on as empty, which is different
     * from null.
     */
    private var allowedFIDs: ArrayList<Short>? = null
    private var dateOfExpiry: String? = null
    private var dateOfBirth: String? = null
    private var eDLVersion: String? = null
    private var internalConfiguration: InternalConfiguration? = null

    /**
     * Wrapper for AA setting to eventually override it
     *
     * @param aaEnabled should active authentication be performed
     * @return builder
     */
    fun withAAEnabled(aaEnabled: Boolean): MRTDReadRequestBuilder {
        this.isAAEnabled = aaEnabled
        return this
    }

    /**
     * Set the access control option. This option determines what communication protocol is used by the application.
     *
     * @param accessControlOption option that dictates the communication protocol that should be used. By default this option is set to [AccessControlOption.AUTO].
     * @return the builder that is being updated
     */
    fun withAccessControlOption(accessControlOption: AccessControlOption): MRTDReadRequestBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    /**
     * Specify if reading can be resumed if the connection breaks.
     *
     * @param allowResumeNFCReading enables/disables support for this resuming
     * @return builder
     */
    fun withAllowResumeNFCReading(allowResumeNFCReading: Boolean): MRTDReadRequestBuilder {
        this.allowResumeNFCReading = allowResumeNFCReading
        return this
    }

    /**
     * Sets an allowed File ID for reading from chip, defaults to allow all fids
     *
     * @param permittedFID file ID to be included
     * @return the builder that is being updated
     */
    fun withAllowedFID(permittedFID: Short): MRTDReadRequestBuilder {
        // The list is created lazily, so the first single FID turns "allow all" into "allow only
        // these".
        if (allowedFIDs == null) {
            allowedFIDs = ArrayList<Short>()
        }
        allowedFIDs?.add(permittedFID)
        return this
    }

    /**
     * Sets the allowed File IDs for reading from chip, defaults to allow all fids
     *
     * @param permittedFIDs list of allowed file IDs
     * @return the builder that is being updated
     */
    fun withAllowedFIDs(permittedFIDs: List<Short>?): MRTDReadRequestBuilder {
        // Passing null restores "allow all". A non-null list is copied, so later changes by the
        // caller do not leak in.
        if (permittedFIDs == null) {
            allowedFIDs = null
        } else {
            allowedFIDs = ArrayList<Short>(permittedFIDs)
        }
        return this
    }

    /**
     * Configure the key-store to get the CSCAs from for passive authentication.
     *
     * @param trustedCertStores trusted-certificate-store(s) containing the csca's. Defaults to an empty list.
     */
    fun withCSCAFromTrustedCertStores(trustedCertStores: Collection<TrustedCertStore>): MRTDReadRequestBuilder {
        this.trustedCertStores = trustedCertStores
        return this
    }

    /**
     * Configure the key-store to get the CSCAs from for passive authentication.
     *
     * @param keystoreRes resource-identifier of the key-store
     */
    fun withCSCAKeyStoreFromRawResource(keystoreRes: Int): MRTDReadRequestBuilder {
        try {
            // The resource is loaded as a BKS key store with an empty password, and `use` closes
            // the stream.
            context.resources.openRawResource(keystoreRes).use { `is` ->
                val keyStore: KeyStore = KeyStore
                    .getInstance("BKS", BigIntegerUtils.securityProvider())
                keyStore.load(`is`, "".toCharArray())
                // If the trusted store cannot be created, the previous trustedCertStores are kept,
                // but the key store type is still recorded.
                try {
                    this.trustedCertStores = setOf<TrustedCertStore>(
                        CertUtil.createTrustedCertStore(
                            "csca", keyStore
                        )
                    )
                } catch (e: GeneralSecurityException) {
                    Log.w(TAG, "Could not set keystore as trusted certificate store", e)
                }
                cscaKeyStoreType = keyStore.type
            }
        } catch (e: Exception) {
            Log.w(
                TAG,
                "Exception during CSCA keystore loading, continuing with null keystore.",
                e
            )
        }
        return this
    }

    /** Pass true if function should log detailed debug messages */
    fun withDebugEnabled(debugEnabled: Boolean): MRTDReadRequestBuilder {
        this.debugEnabled = debugEnabled
        return this
    }

    /**
     * Wrapper for EACCA setting to eventually override it
     *
     * @param eaccaEnabled should Extended Access Control using Chip Authentication be performed
     * @return builder
     */
    fun withEACCAEnabled(eaccaEnabled: Boolean): MRTDReadRequestBuilder {
        this.isEaccaEnabled = eaccaEnabled
        return this
    }

    /**
     * Sets the document type to EU driver licence
     *
     * @param documentCode       document code of the eDL
     * @param issuingCountryCode issuing country of the eDL
     * @param eDLVersion         version of the eDL
     */
    fun withEDLMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        eDLVersion: String?
    ): MRTDReadRequestBuilder {
        // Switching to eDL clears the ICAO-only dates, so data from an earlier withICAOMRZData
        // call is not mixed in.
        documentType = DocumentType.EU_EDL
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfExpiry = null
        this.dateOfBirth = null
        this.eDLVersion = eDLVersion
        return this
    }

    /**
     * Sets the allowed usage of extended length APDUs.
     *
     * @param extendedLengthAPDUPreference prevent the reader to use extended length APDUs for communication with the travel document
     * @return the builder that is being updated
     */
    fun withExtendedLengthAPDUPreference(extendedLengthAPDUPreference: ExtendedLengthAPDUPreference): MRTDReadRequestBuilder {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        return this
    }

    /**
     * Sets the document type to ICAO_MRTD document and sets the MRZ data
     *
     * @param documentCode       document number
     * @param issuingCountryCode issuing country
     * @param dateOfBirth        date of birth
     * @param dateOfExpiry       date of expiry
     */
    fun withICAOMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): MRTDReadRequestBuilder {
        // Switching to ICAO clears eDLVersion, mirroring withEDLMRZData.
        documentType = DocumentType.ICAO_MRTD
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfBirth = dateOfBirth
        this.dateOfExpiry = dateOfExpiry
        this.eDLVersion = null
        return this
    }

    fun withInternalConfiguration(internalConfiguration: InternalConfiguration): MRTDReadRequestBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    /**
     * Provides a local document metadata database.
     * @param inputStream stream containing the metadata
     * @return the builder that is being updated
     */
    @Throws(IOException::class)
    internal fun withMetadataDBFromRawResource(inputStream: InputStream): MRTDReadRequestBuilder {
        // Each metadata store gets a fresh random session id.
        val sessionId = UUID.randomUUID().toString()
        localDocumentDB = LocalDocumentStore(inputStream, "", null, sessionId)
        return this
    }

    /**
     * @param readIDSession  readIDSession
     * @param resultCallback receives the built read request
     */
    fun build(
        readIDSession: ReadIDSession,
        resultCallback: ResultCallback
    ) {
        // Without an explicit key, the key already stored in NfcSessionState for this session is
        // used.
        build(readIDSession, null, resultCallback)
    }

    /**
     * @param readIDSession  readIDSession
     * @param accessKey      key
     * @param resultCallback receives the built read request
     */
    fun build(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?,
        resultCallback: ResultCallback
    ) {
        // Fails fast before any key lookup or database access.
        if (documentType == null) {
            throw IllegalStateException("Document type has not been configured")
        }
        // The key is resolved before the metadata lookup, so a missing key throws synchronously
        // rather than inside the callback.
        val localAccessKey = resolveAccessKey(readIDSession, accessKey)
        val localDocumentDB = this.localDocumentDB
        val documentDB: DocumentDB
        // A supplied local metadata store takes precedence over the default database.
        if (localDocumentDB == null) {
            documentDB = DocumentDB(context, readIDSession)
        } else {
            documentDB = DocumentDB(context, localDocumentDB, readIDSession)
        }
        // The request is built inside the lookup callback, so the server flag and the metadata are
        // only applied once the lookup completes.
        getDocumentMetadata(
            documentDB
        ) { documentInfo ->
            updateExtendedLengthAPDUPreferenceWithServerFeatureFlag(
                readIDSession
            )
            resultCallback.onResult(
                createReadRequest(
                    readIDSession,
                    localAccessKey,
                    documentInfo
                )
            )
        }
    }

    /**
     * Nullable overrides such as isAAEnabled and isEaccaEnabled are passed as-is for
     * ReadConfigurationBuilder to resolve.
     */
    private fun buildMRTDConfiguration(
        readIDSession: ReadIDSession,
        accessKeySpec: AccessKeySpec,
        documentInfo: DocumentInfo2?
    ): MRTDConfiguration {
        return ReadConfigurationBuilder()
            .withDocumentType(documentType)
            .withReadIDSession(readIDSession)
            .withAccessKey(accessKeySpec)
            .withAllowedFids(allowedFIDs)
            .withExtendedLengthPreference(extendedLengthAPDUPreference)
            .withAccessControlOption(accessControlOption)
            .withSessionInfo(documentInfo)
            .withAaEnabled(isAAEnabled)
            .withEaccaEnabled(isEaccaEnabled)
            .withDebugModeEnabled(debugEnabled)
            .withInternalConfiguration(internalConfiguration)
            .build()
    }

    private fun createReadRequest(
        readIDSession: ReadIDSession,
        accessKeySpec: AccessKeySpec,
        documentInfo: DocumentInfo2?
    ): MRTDReadRequest {
        return MRTDReadRequest(
            readIDSession,
            accessKeySpec,
            accessControlOption,
            extendedLengthAPDUPreference,
            buildMRTDConfiguration(readIDSession, accessKeySpec, documentInfo),
            trustedCertStores,
            cscaKeyStoreType,
            allowResumeNFCReading
        )
    }

    private fun getDocumentMetadata(
        documentDB: DocumentDB,
        handler: SuccessHandler<DocumentInfo2?>
    ) {
        // When no lookup applies, the handler is still called with null, so build() always reaches
        // resultCallback.
        when (documentType) {
            DocumentType.ICAO_MRTD -> documentDB.lookupDocumentMrz(
                documentCode,
                issuingCountryCode,
                dateOfBirth,
                dateOfExpiry,
                handler
            )

            // A missing eDL version is looked up as 0. A non-numeric version skips the lookup and
            // reports null metadata.
            DocumentType.EU_EDL -> try {
                documentDB.lookupDocument(
                    documentCode, issuingCountryCode,
                    eDLVersion?.toInt() ?: 0,
                    handler
                )
            } catch (e: NumberFormatException) {
                handler.onSuccess(null)
            }

            else -> handler.onSuccess(null)
        }
    }

    private fun resolveAccessKey(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?
    ): AccessKeySpec {
        // An explicit key is stored in NfcSessionState for this session, so a later build()
        // without a key reuses it.
        if (accessKey != null) {
            NfcSessionState.storeAccessKey(accessKey, readIDSession)
            return accessKey
        }
        // Throws if no key was given now or stored earlier for this session.
        return NfcSessionState.getAccessKey(readIDSession)
            ?: throw IllegalArgumentException("No access-key was set")
    }

    /**
     * if the server feature flag is explicitly set the reader can prevent the use of extended length apdu's.
     * If the serverflag returns null then the preference will remain unchanged.
     */
    private fun updateExtendedLengthAPDUPreferenceWithServerFeatureFlag(readIDSession: ReadIDSession) {
        // The three-state flag works as follows: true forces AUTO, false forces DISABLED, and null
        // keeps the caller's preference.
        val extendedAPDUServerFeatureFlag = NfcSessionState.getExtendedLengthFeature(readIDSession)
        if (extendedAPDUServerFeatureFlag == true) {
            this.extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.AUTO
        } else if (extendedAPDUServerFeatureFlag == false) {
            this.extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED;
        }
    }
}
