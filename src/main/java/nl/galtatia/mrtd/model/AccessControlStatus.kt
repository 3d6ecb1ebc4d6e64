package nl.galtatia.mrtd.model

import java.io.Serializable
import java.security.spec.KeySpec
import java.util.Objects
import org.jmrtd.AccessKeySpec
import org.jmrtd.lds.PACEInfo
import org.jmrtd.protocol.BACResult
import org.jmrtd.protocol.EACTAResult
import org.jmrtd.protocol.PACEResult

/**
 * Status of various Password access protocols to a passport chip
 */
class AccessControlStatus : Serializable {
    /**
     * Verdict on various access control mechanisms to an ICAO compliant passport chip
     */
    enum class Verdict(val isPresent: Boolean, val isSucceeded: Boolean) {
        /**
         * Only PRESENT_SUCCEEDED counts as succeeded. UNKNOWN and NOT_PRESENT both count as not
         * present.
         */
        UNKNOWN(false, false),
        NOT_PRESENT(false, false),
        PRESENT_NOT_PERFORMED(true, false),
        PRESENT_FAILED(true, false),
        PRESENT_SUCCEEDED(true, true),
    }

    @Suppress("ktlint:standard:max-line-length")
    enum class ReasonCode {
        /**
         * The feature was not initialized or no information in the passport is available
         */
        UNKNOWN,

        /**
         * The protocol succeeded
         */
        SUCCEEDED,

        /**
         * The feature was detected but no tests were done to determine if it is working
         */
        PRESENCE_DETECTED,

        /**
         * The passport chip has no information that indicates this feature is present
         */
        NOT_SUPPORTED,

        /**
         * An unexpected exception happened during the test.
         */
        UNEXPECTED_EXCEPTION_FAILURE,

        /**
         * The passport, documentation or access control specification mention a mechanism but did not specify a key type required by the Java API, making it impossible to determine which Ciphers or algorithms to use.
         */
        UNSUPPORTED_KEY_TYPE_FAILURE,

        /**
         * We mis-configured the request, asked for data that do not exist, or which was not supplied
         */
        READ_ERROR_CONFIG_FAILURE,

        /**
         * Failed to start because either the current device does not support the requested access control protocol, or the device decided not to use it for other reasons
         */
        USING_ALTERNATIVE_CONTROL,

        /**
         * We do not have enough credentials for given access control functions.
         */
        INSUFFICIENT_CREDENTIALS,
    }

    /**
     * Used to classify credentials related to access controls
     */
    enum class AccessCredentialType {
        NONE,
        UNKNOWN,
        BAC,
        BAP,
        CAN,
    }

    /**
     * Gets status information related to the access control using BAC
     *
     * @return verdict
     */
    @get:JvmName("getBAC")
    var bac: Verdict
        /**
         * Changed only through setBAC, so the BAC verdict, reason, key and result are always
         * written together.
         */
        private set

    /**
     * Reason for the BAC verdict
     */
    @get:JvmName("getBACReason")
    var bacReason: ReasonCode
        private set

    /**
     * Get the result of the BAC attempt, can be null
     *
     * @return result of the BAC attempt or null
     */
    @get:JvmName("getBACResult")
    var bacResult: BACResult? = null
        private set

    /**
     * Gets status information related to the Terminal Authentication
     *
     * @return verdict
     */
    @get:JvmName("getEACTA")
    var eacta: Verdict
        private set

    /**
     * Reason for the Terminal Authentication verdict
     */
    @get:JvmName("getEACTAReason")
    var eactaReason: ReasonCode
        private set

    /**
     * Gets the authResults of the Terminal Authentication Verdict
     *
     * @return authResults of Terminal Authentication, can be null
     */
    @get:JvmName("getEACTAResult")
    var eactaResult: EACTAResult? = null
        private set

    /**
     * Gets status information related to the access control using PACE
     *
     * @return verdict
     */
    @get:JvmName("getPACE")
    var pace: Verdict
        private set

    /**
     * Reason for the PACE verdict
     */
    @get:JvmName("getPACEReason")
    var paceReason: ReasonCode
        private set

    /**
     * Gets the authentication results for PACE
     *
     * @return authResults or null
     */
    @get:JvmName("getPACEResult")
    var paceResult: PACEResult? = null
        private set

    /**
     * Gets the PACE Info used for this test
     *
     * @return pace info used for this test
     */
    @get:JvmName("getPACEInfo")
    var paceInfo: PACEInfo? = null
        private set

    /**
     * Get the key used for BAC
     *
     * @return can access key or mrz access key
     */
    var triedBACKey: AccessKeySpec? = null
        private set

    /**
     * Get the key used for PACE
     *
     * @return can access key or mrz access key
     */
    var triedPACEKey: AccessKeySpec? = null
        private set

    /**
     * The access credential types used by the passport reader device
     */
    var credentialTypesUsed: List<AccessCredentialType>? = null

    /**
     * Gives Java callers an overload without credentialTypesUsed, which then stays null.
     */
    @JvmOverloads
    constructor(
        paceVerdict: Verdict,
        paceReason: ReasonCode,
        paceAccessKey: AccessKeySpec?,
        paceInfo: PACEInfo?,
        paceAuthResults: PACEResult?,
        bacVerdict: Verdict,
        bacReason: ReasonCode,
        bacAccessKey: AccessKeySpec?,
        BACResult: BACResult?,
        taVerdict: Verdict,
        taReason: ReasonCode,
        mechanismAuthResults: EACTAResult?,
        credentialTypesUsed: List<AccessCredentialType>? = null,
    ) {
        // Inits
        bac = Verdict.UNKNOWN
        // The compiler only counts direct assignments here as initializing the non-null
        // properties. The set calls below then overwrite these defaults.
        pace = Verdict.UNKNOWN
        eacta = Verdict.UNKNOWN
        this.bacReason = ReasonCode.UNKNOWN
        this.paceReason = ReasonCode.UNKNOWN
        eactaReason = ReasonCode.UNKNOWN

        // Assign
        this.setPACE(paceVerdict, paceReason, paceAccessKey, paceInfo, paceAuthResults)
        this.setBAC(bacVerdict, bacReason, bacAccessKey, BACResult)
        this.setEACTA(taVerdict, taReason, mechanismAuthResults)
        this.credentialTypesUsed = credentialTypesUsed
    }

    /**
     * Constructs unknown state object
     */
    constructor() {
        // Inits
        bac = Verdict.UNKNOWN
        pace = Verdict.UNKNOWN
        eacta = Verdict.UNKNOWN
        bacReason = ReasonCode.UNKNOWN
        paceReason = ReasonCode.UNKNOWN
        eactaReason = ReasonCode.UNKNOWN
    }

    /**
     * Compares verdicts, reasons, the TA result, the BAC key and the credential types. The PACE
     * key, PACE info, PACE result and BAC result are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (AccessControlStatus::class.java != other.javaClass) return false
        val that = other as AccessControlStatus
        return (
            bac == that.bac &&
                bacReason == that.bacReason &&
                eactaReason == that.eactaReason &&
                eactaResult == that.eactaResult &&
                eacta == that.eacta &&
                pace == that.pace &&
                paceReason == that.paceReason &&
                triedBACKey == that.triedBACKey &&
                credentialTypesUsed == that.credentialTypesUsed
            )
    }

    /**
     * Check whether BAC was detected on the passport
     */
    val isBACPresent: Boolean
        get() = bac.isPresent

    /**
     * Check if BAC was detected and succeeded
     */
    val isBACSucceeded: Boolean
        get() = bac.isSucceeded

    /**
     * Check whether Extended Access Control - Terminal Authentication was detected on the passport
     */
    val isEACTAPresent: Boolean
        get() = eacta.isPresent

    /**
     * Check if Extended Access Control - Terminal Authentication was detected and succeeded
     */
    val isEACTASucceeded: Boolean
        get() = eacta.isSucceeded

    /**
     * Check whether PACE was detected on the passport
     */
    val isPACEPresent: Boolean
        get() = pace.isPresent

    /**
     * Check if PACE was detected and succeeded
     */
    val isPACESucceeded: Boolean
        get() = pace.isSucceeded

    /**
     * Set the status for BAC
     *
     * @param v status
     * @param reason reason for the status
     * @param accessKey key tried
     * @param BACResult BAC result, can be null
     */
    fun setBAC(
        v: Verdict,
        reason: ReasonCode,
        accessKey: KeySpec?,
        BACResult: BACResult?,
    ) {
        // The parameter accepts any KeySpec, but only null or an AccessKeySpec passes. Anything
        // else throws IllegalArgumentException before any field changes.
        require(!(accessKey != null && accessKey !is AccessKeySpec)) { "Was expecting an access key spec (BAC)" }
        bac = v
        bacReason = reason
        // The require above means this cast only ever sees null or an AccessKeySpec.
        triedBACKey = accessKey as AccessKeySpec?
        this.bacResult = BACResult
    }

    /**
     * Set the status for Terminal Authentication
     *
     * @param v status
     * @param reason reason for the status
     * @param eactaResult authResults of the test, can be null
     */
    fun setEACTA(
        v: Verdict,
        reason: ReasonCode,
        eactaResult: EACTAResult?,
    ) {
        eacta = v
        eactaReason = reason
        this.eactaResult = eactaResult
    }

    /**
     * Set the status of PACE
     *
     * @param v status
     * @param reason reason for the status
     * @param accessKey access key (can be mrz or can access key)
     * @param paceInfo info used for the test, can be null
     * @param paceAuthResults authResults of the test, can be null
     */
    fun setPACE(
        v: Verdict,
        reason: ReasonCode,
        accessKey: KeySpec?,
        paceInfo: PACEInfo?,
        paceAuthResults: PACEResult?,
    ) {
        // Same rule as setBAC: only null or an AccessKeySpec is accepted, and a rejected key
        // leaves every PACE field unchanged.
        require(!(accessKey != null && accessKey !is AccessKeySpec)) { "Was expecting an access key spec (PACE)" }
        pace = v
        paceReason = reason
        // The require above means this cast only ever sees null or an AccessKeySpec.
        triedPACEKey = accessKey as AccessKeySpec?
        this.paceInfo = paceInfo
        paceResult = paceAuthResults
    }

    override fun hashCode(): Int {
        return Objects.hash(
            bac,
            bacReason,
            eactaReason,
            eactaResult,
            eacta,
            pace,
            paceReason,
            triedBACKey,
            bacReason,
            credentialTypesUsed,
        )
    }

    /**
     * Shows only the three verdicts and the credential types. Reasons, keys and results are left
     * out.
     */
    override fun toString(): String {
        return "AccessControlStatus[bac: $bac, pace: $pace, eacTA: $eacta, credentialTypesUsed: ${toString(credentialTypesUsed)}]"
    }

    companion object {
        private const val serialVersionUID: Long = 1223379260619466063L
        /**
         * A null or empty list gives an empty string. For example, [BAC, CAN] gives "BAC,CAN".
         */
        private fun toString(list: List<AccessCredentialType>?): String {
            return if (list != null && list.isNotEmpty()) {
                list.joinToString(",")
            } else {
                ""
            }
        }
    }
}
