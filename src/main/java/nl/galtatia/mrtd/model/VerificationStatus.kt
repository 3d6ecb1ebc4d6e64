/*
 * Records a Verdict and a ReasonCode for each of six checks on a travel document (AA, CS, DS,
 * EACCA, HT and NMA), plus optional intermediate results for five of them. A new instance starts
 * with every verdict and reason UNKNOWN and every result null. Callers then fill it through the
 * set methods, the chaining with methods, or the internal constructor that calls each setter in
 * turn. The is...Present and is...Succeeded properties read the flags of the stored Verdict, and
 * verified folds four verdicts into one answer.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.security.cert.Certificate
import java.security.spec.KeySpec
import java.util.Objects
import org.jmrtd.AccessKeySpec

/**
 * A class that keeps track of verification status of an electronic
 * travel document.
 */
class VerificationStatus() : Serializable {

    /**
     * Reason code for the current status.
     */
    enum class ReasonCode {
        /**
         * Each step stores one of these codes next to its Verdict; the enum does not tie a code to
         * a step, so any step may carry any code.
         */
        ALL_HASHES_MATCH, CERTIFICATE_EXPIRED, COULD_NOT_BUILD_CHAIN_FAILURE, FOUND_A_CHAIN_SUCCEEDED, HASH_MISMATCH_FAILURE, NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, NO_VERIFIER, NON_MATCH_ALERT, NOT_SUPPORTED, PRESENCE_DETECTED, READ_ERROR_CONFIGURATION_FAILURE, READ_ERROR_SOD_FAILURE, SIGNATURE_CHECKED, SIGNATURE_FAILURE, STORED_HASH_NOT_FOUND_FAILURE, SUCCEEDED, UNEXPECTED_EXCEPTION_FAILURE, UNKNOWN, UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, UNSUPPORTED_KEY_TYPE_FAILURE, UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE
    }

    /**
     * Verdict of the step.
     */
    enum class Verdict(val isPresent: Boolean, val isSucceeded: Boolean) {
        /**
         * isSucceeded is true only for PRESENT_SUCCEEDED, so PRESENT_NOT_CHECKED counts as present
         * but not succeeded, and UNKNOWN reports the same flags as NOT_PRESENT.
         */
        NOT_PRESENT(false, false),
        PRESENT_FAILED(true, false),
        PRESENT_NOT_CHECKED(true, false),
        PRESENT_SUCCEEDED(true, true),
        UNKNOWN(false, false)
    }

    /**
     * Every verdict and reason below starts as UNKNOWN and has a private setter, so it changes
     * only through the set and with methods or the internal constructor; JvmName fixes Java getter
     * names such as getAA.
     */
    @get:JvmName("getAA")
    var aa: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getAAReason")
    var aaReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    @get:JvmName("getCS")
    var cs: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getCSReason")
    var csReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    @get:JvmName("getDS")
    var ds: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getDSReason")
    var dsReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    @get:JvmName("getEACCA")
    var eacca: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getEACCAReason")
    var eaccaReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    @get:JvmName("getHT")
    var ht: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getHTReason")
    var htReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    @get:JvmName("getNMA")
    var nma: Verdict = Verdict.UNKNOWN
        private set
    @get:JvmName("getNMAReason")
    var nmaReason: ReasonCode = ReasonCode.UNKNOWN
        private set
    /**
     * Intermediate results start null and stay null until the matching setter supplies one;
     * passing null in a later call clears them again.
     */
    @get:JvmName("getAAResult")
    var aaResult: ActiveAuthenticationResult? = null
        private set
    var certificateChain: List<Certificate>? = null
        private set
    @get:JvmName("getEACCAResult")
    var eaccaResult: CAResult? = null
        private set
    /**
     * The map and the certificate list are stored as passed, not copied, so later changes the
     * caller makes to them show up here and alter equals and hashCode.
     */
    var hashResults: MutableMap<Int, HashMatchResult>? = null
        private set
    /**
     * Typed as AccessKeySpec although setNMA accepts any KeySpec; setNMA rejects other KeySpec
     * types before anything is assigned.
     */
    @get:JvmName("getNMAFormalKey")
    var nmaFormalKey: AccessKeySpec? = null
        private set
    @get:JvmName("getNMAActualKey")
    var nmaActualKey: AccessKeySpec? = null
        private set

    /**
     * Overloaded constructor.
     *
     * @param htVerdict   HT step verdict
     * @param htReason    HT step reason
     * @param hashResults HT intermediate results
     * @param dsVerdict   DS step verdict
     * @param dsReason    DS step reason
     * @param csVerdict   CS step verdict
     * @param csReason    CS step reason
     * @param cschain     CS intermediate results, chain built
     * @param aaVerdict   AA step verdict
     * @param aaReason    AA step reason
     * @param aaResult    AA intermediate results, AA response
     * @param caVerdict   EACCA step verdict
     * @param caReason    EACCA step reason
     * @param caResult    EACCA result
     * @param nmaVerdict  NMA step verdict
     * @param nmaReason   NMA step reason
     * @param nmaF        NMA step formal key
     * @param nmaA        NMA step actual key
     */
    internal constructor(htVerdict: Verdict, htReason: ReasonCode, hashResults: MutableMap<Int, HashMatchResult>?, dsVerdict: Verdict, dsReason: ReasonCode, csVerdict: Verdict, csReason: ReasonCode, cschain: List<Certificate>?, aaVerdict: Verdict, aaReason: ReasonCode, aaResult: ActiveAuthenticationResult?, caVerdict: Verdict, caReason: ReasonCode, caResult: CAResult?, nmaVerdict: Verdict, nmaReason: ReasonCode, nmaF: KeySpec?, nmaA: KeySpec?) : this() {
        // The primary constructor has already set every field to its default, and these calls
        // overwrite each step; setNMA runs last and may throw IllegalArgumentException, which
        // aborts construction.
        setHT(htVerdict, htReason, hashResults)
        setDS(dsVerdict, dsReason)
        setCS(csVerdict, csReason, cschain)
        setAA(aaVerdict, aaReason, aaResult)
        setEACCA(caVerdict, caReason, caResult)
        setNMA(nmaVerdict, nmaReason, nmaF, nmaA)
    }

    /**
     * Compares all eighteen stored fields, and the exact class check means only VerificationStatus
     * instances can be equal; Kotlin's != calls equals, so results and keys compare by their own
     * equality.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null) {
            return false
        }
        if (VerificationStatus::class.java != obj.javaClass) {
            return false
        }
        val other = obj as VerificationStatus
        if (aa != other.aa) {
            return false
        }
        if (aaReason != other.aaReason) {
            return false
        }
        if (aaResult != other.aaResult) {
            return false
        }
        if (certificateChain != other.certificateChain) {
            return false
        }
        if (cs != other.cs) {
            return false
        }
        if (csReason != other.csReason) {
            return false
        }
        if (ds != other.ds) {
            return false
        }
        if (dsReason != other.dsReason) {
            return false
        }
        if (eacca != other.eacca) {
            return false
        }
        if (eaccaReason != other.eaccaReason) {
            return false
        }
        if (eaccaResult != other.eaccaResult) {
            return false
        }
        if (hashResults != other.hashResults) {
            return false
        }
        if (ht != other.ht) {
            return false
        }
        if (htReason != other.htReason) {
            return false
        }
        if (nma != other.nma) {
            return false
        }
        if (nmaActualKey != other.nmaActualKey) {
            return false
        }
        if (nmaFormalKey != other.nmaFormalKey) {
            return false
        }
        if (nmaReason != other.nmaReason) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same eighteen fields that equals compares, so equal statuses get equal
        // hashes.
        return Objects.hash(aa, aaReason, aaResult, certificateChain, cs, csReason, ds, dsReason, eacca, eaccaReason, eaccaResult, hashResults, ht, htReason, nma, nmaActualKey, nmaFormalKey, nmaReason)
    }

    /**
     * Each flag is read straight from the stored Verdict: with ds = PRESENT_NOT_CHECKED,
     * isDSPresent is true and isDSSucceeded is false. There are no such flags for NMA; read nma
     * instead.
     */
    val isAAPresent: Boolean
        get() = aa.isPresent
    val isAASucceeded: Boolean
        get() = aa.isSucceeded
    val isCSPresent: Boolean
        get() = cs.isPresent
    val isCSSucceeded: Boolean
        get() = cs.isSucceeded
    val isDSPresent: Boolean
        get() = ds.isPresent
    val isDSSucceeded: Boolean
        get() = ds.isSucceeded
    val isEACCAPresent: Boolean
        get() = eacca.isPresent
    val isEACCASucceeded: Boolean
        get() = eacca.isSucceeded
    val isHTPresent: Boolean
        get() = ht.isPresent
    val isHTSucceeded: Boolean
        get() = ht.isSucceeded

    /**
     * Each setter replaces a step's verdict, reason and result in one call, so a result left over
     * from an earlier call is cleared when null is passed.
     */
    fun setAA(v: Verdict, reason: ReasonCode, res: ActiveAuthenticationResult?) {
        aa = v
        aaReason = reason
        aaResult = res
    }

    fun setCS(v: Verdict, reason: ReasonCode, chain: List<Certificate>?) {
        cs = v
        csReason = reason
        certificateChain = chain
    }

    fun setDS(v: Verdict, reason: ReasonCode) {
        ds = v
        dsReason = reason
    }

    fun setEACCA(v: Verdict, reason: ReasonCode, res: CAResult?) {
        eacca = v
        eaccaReason = reason
        eaccaResult = res
    }

    fun setHT(v: Verdict, reason: ReasonCode, res: MutableMap<Int, HashMatchResult>?) {
        ht = v
        htReason = reason
        hashResults = res
    }

    fun setNMA(v: Verdict, reason: ReasonCode, nmaF: KeySpec?, nmaA: KeySpec?) {
        // Both type checks run before any assignment, so a rejected key leaves every NMA field
        // unchanged; null is accepted for either key.
        if (nmaF != null && nmaF !is AccessKeySpec) {
            throw IllegalArgumentException("Was expecting an access key spec for formal NMA key")
        }
        if (nmaA != null && nmaA !is AccessKeySpec) {
            throw IllegalArgumentException("Was expecting an access key spec for actual NMA key")
        }
        nma = v
        nmaReason = reason
        // After the checks above, these casts cannot throw.
        nmaFormalKey = nmaF as AccessKeySpec?
        nmaActualKey = nmaA as AccessKeySpec?
    }

    override fun toString(): String {
        // Shows only the six verdicts and leaves out the reasons and intermediate results.
        return "VerificationStatus [aa: $aa, eacCA: $eacca, cs: $cs" + ", ds: " + ds + ", ht: " + ht + ", nma: " + nma + "]"
    }

    fun verified(): Boolean {
        // True only when AA, HT, CS and DS are all PRESENT_SUCCEEDED; EACCA and NMA are not
        // consulted. With those four succeeded and eacca = PRESENT_FAILED the result is still
        // true, while ds = PRESENT_NOT_CHECKED makes it false.
        val verdict = Verdict.PRESENT_SUCCEEDED
        return aa == verdict && ht == verdict && cs == verdict && ds == verdict
    }

    /**
     * Each with method applies the matching setter and returns this same instance, so chained
     * calls change one object rather than making copies.
     */
    fun withAA(v: Verdict, reason: ReasonCode, result: ActiveAuthenticationResult?): VerificationStatus {
        setAA(v, reason, result)
        return this
    }

    fun withCS(v: Verdict, reason: ReasonCode, chain: List<Certificate>?): VerificationStatus {
        setCS(v, reason, chain)
        return this
    }

    fun withDS(v: Verdict, reason: ReasonCode): VerificationStatus {
        setDS(v, reason)
        return this
    }

    fun withEACCA(v: Verdict, reason: ReasonCode, res: CAResult?): VerificationStatus {
        // Assigns the three EACCA fields directly, which has the same effect as calling setEACCA.
        eacca = v
        eaccaReason = reason
        eaccaResult = res
        return this
    }

    fun withHT(v: Verdict, reason: ReasonCode, res: MutableMap<Int, HashMatchResult>?): VerificationStatus {
        setHT(v, reason, res)
        return this
    }

    companion object {
        private const val serialVersionUID = 3705759310397056561L
    }
}
