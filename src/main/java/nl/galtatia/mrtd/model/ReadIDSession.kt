/*
 * Holds the mutable state of one read session: nullable parts, a random sessionId, a lazily
 * created NFCSession and a module-only map. creationDate is write-once and opaqueId is capped at
 * 255 characters. saveState tags the session and snapshots six fields into a ReadIDSessionState;
 * restoreState accepts only a state carrying the same tag and copies those fields back, leaving
 * the rest untouched.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Date
import java.util.UUID

open class ReadIDSession: Serializable, Cloneable {


    var api: API? = null

    var app: App? = null

    var chip: Chip? = null

    var clientId: String? = null

    var consolidatedIdentityData: ConsolidatedIdentityData? = null

    /**
     * The first non-null value stores its millis and a private Date, and any later set throws; a
     * null set while unset does nothing. The getter builds a fresh Date from the millis, except at
     * 0 ms, where it returns the stored field.
     */
    var creationDate: Date? = null
        get() = if (creationTimestamp != 0L) Date(creationTimestamp) else field
        set(value) {
            if (creationTimestamp != 0L || field != null) {
                throw IllegalStateException("Creation time cannot be changed after the fact")
            }
            value?.let {
                creationTimestamp = it.time
                field = Date(creationTimestamp)
            }
        }

    private var creationTimestamp: Long = 0

    var customerApplicationReference: String? = null

    var deviceInfo: DeviceInfo? = null

    var documentContent: DocumentContent? = null

    var documentMetadata: DocumentMetadata? = null

    val exceptions: List<ExceptionLogItem> = ArrayList()

    var expiryDate: Date? = null

    var icaoDgsFilter: Set<DGsEnum>? = null

    private var internalNfcSession: NFCSession? = null

    var lib: Lib? = null

    @get:JvmName("getNFC")
    @set:JvmName("setNFC")
    var nfc: NFC? = null

    var opaqueId: String? = null
        set(value) {
            // Null is allowed and a 256-character value throws; restoreState also goes through
            // this check.
            if (value != null && value.length > 255) {
                throw IllegalArgumentException("OpaqueId cannot be longer that 255 characters")
            }
            field = value
        }

    private var sammyJankId: String? = null

    var sessionType: SessionType? = null

    var viz: VIZ? = null

    @get:JvmName("getVIZImages")
    @set:JvmName("setVIZImages")
    var vizImages: VIZImages? = null

    /**
     * A random UUID per instance, replaced only by restoreState or a subclass.
     */
    var sessionId: String = UUID.randomUUID().toString()
        protected set

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // Object.clone copies fields shallowly, so a clone shares nfcSession, exceptions and
        // internalState with this session.
        return super.clone()
    }

    @get:JvmName("getNFCSession")
    @set:JvmName("setNFCSession")
    var nfcSession: NFCSession
        get() = internalNfcSession ?: NFCSession().also { internalNfcSession = it }
        set(session) {
            internalNfcSession = session
        }

    fun restoreState(state: ReadIDSessionState) {
        // A session that never called saveState has a null tag and rejects every state.
        if (state.sammyJankId != sammyJankId) {
            throw IllegalArgumentException("Invalid memento")
        }
        sessionId = state.sessionId
        opaqueId = state.opaqueId
        internalNfcSession = state.nfcSession?.internalCopy()
        documentContent = state.documentContent?.copy()
        consolidatedIdentityData = state.consolidatedIdentityData?.copy()
        vizImages = state.vizImages?.copy()
    }

    fun saveState(): ReadIDSessionState {
        // The tag is made once and reused, so states saved by this instance, or by clones made
        // after this point, restore into it.
        if (sammyJankId == null) {
            sammyJankId = UUID.randomUUID().toString()
        }
        return ReadIDSessionState(
            sammyJankId!!,
            sessionId,
            opaqueId,
            internalNfcSession,
            documentContent,
            consolidatedIdentityData,
            vizImages)
    }

    class ReadIDSessionState(
            internal val sammyJankId: String,
            internal val sessionId: String,
            internal val opaqueId: String?,
            nfcSession: NFCSession?,
            content: DocumentContent?,
            data: ConsolidatedIdentityData?,
            images: VIZImages?
    ) : Serializable {

        /**
         * Each part is copied when the state is built and again on restore, so the state holds its
         * own objects rather than the session's.
         */
        internal val nfcSession: NFCSession? = nfcSession?.internalCopy()

        internal val documentContent: DocumentContent? = content?.copy()

        internal val consolidatedIdentityData: ConsolidatedIdentityData? = data?.copy()

        internal val vizImages: VIZImages? = images?.copy()

        companion object {
            @get:JvmName("serialVersionUID")
            private const val serialVersionUID = -7440686633057394826L
        }

    }

    /**
     * Not part of the saved state, so restoreState leaves it as it is.
     */
    internal val internalState: MutableMap<String, Serializable?> = HashMap()

    companion object {
        @get:JvmName("serialVersionUID")
        private const val serialVersionUID = 1L
    }

}
