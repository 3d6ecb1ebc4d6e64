package app.passport;

import java.security.spec.KeySpec;
import java.util.List;
import java.util.Map;

import org.jmrtd.AccessKeySpec;

/**
 * Represents all of the results of processing a document
 */
public class ResultCodes {

    /**
     * These fields stay null until the matching setter runs; only the status and verification
     * pairs below start as UNKNOWN.
     */
    private AaSettings sodInfo;
    private List certificates;

    private CaResult chipAuthKeys;
    private Map dataGroupHashes;
    private AccessKeySpec actualNmaKey;
    private AccessKeySpec formalNmaKey;
    private VerificationResult signatureVerification;

    /**
     * Each status is stored together with its verification in one synchronized setter.
     */
    private ChipPresenceStatus bacStatus = ChipPresenceStatus.UNKNOWN;
    private VerificationResult bacVerification = VerificationResult.UNKNOWN;

    private ChipPresenceStatus paceStatus = ChipPresenceStatus.UNKNOWN;
    private VerificationResult paceVerification = VerificationResult.UNKNOWN;

    private ChipPresenceStatus chipAuthStatus = ChipPresenceStatus.UNKNOWN;
    private VerificationResult chipAuthVerification = VerificationResult.UNKNOWN;

    private ChipPresenceStatus taStatus = ChipPresenceStatus.UNKNOWN;
    private VerificationResult taVerification = VerificationResult.UNKNOWN;

    private ChipPresenceStatus dataGroupStatus = ChipPresenceStatus.UNKNOWN;
    private VerificationResult dataGroupVerification = VerificationResult.UNKNOWN;

    private ChipPresenceStatus signatureStatus = ChipPresenceStatus.UNKNOWN;

    /**
     * Get BAC status
     *
     * @return the BAC status
     */
    public synchronized ChipPresenceStatus getBacStatus() {
        // Each getter takes the lock on its own. Reading several fields through separate calls can
        // mix values from different setter calls.
        return bacStatus;
    }

    /**
     * Get BAC verification result
     *
     * @return the BAC verification result
     */
    public synchronized VerificationResult getBacVerification() {
        return bacVerification;
    }

    /**
     * Get SOD info
     *
     * @return the SOD info
     */
    public synchronized AaSettings getSodInfo() {
        return sodInfo;
    }

    /**
     * Get pace status
     *
     * @return the pace status
     */
    public synchronized ChipPresenceStatus getPaceStatus() {
        return paceStatus;
    }

    /**
     * Get pace verification result
     *
     * @return the pace verification result
     */
    public synchronized VerificationResult getPaceVerification() {
        return paceVerification;
    }

    /**
     * Get certificates
     *
     * @return the certificates
     */
    public synchronized List getCertificates() {
        return certificates;
    }

    /**
     * Get chip auth status
     *
     * @return the chip auth status
     */
    public synchronized ChipPresenceStatus getChipAuthStatus() {
        return chipAuthStatus;
    }

    /**
     * Get chip auth verification
     *
     * @return the chip auth verification
     */
    public synchronized VerificationResult getChipAuthVerification() {
        return chipAuthVerification;
    }

    /**
     * Get terminal auth status
     *
     * @return the terminal auth status
     */
    public synchronized ChipPresenceStatus getTaStatus() {
        return taStatus;
    }

    /**
     * Get terminal auth verification
     *
     * @return the terminal auth verification
     */
    public synchronized VerificationResult getTaVerification() {
        return taVerification;
    }

    /**
     * Get chip auth key results
     *
     * @return the chip auth key results
     */
    public synchronized CaResult getChipAuthKeys() {
        return chipAuthKeys;
    }

    /**
     * Get datagroup status
     *
     * @return the datagroup status
     */
    public synchronized ChipPresenceStatus getDataGroupStatus() {
        return dataGroupStatus;
    }

    /**
     * Get datagroup verification
     *
     * @return the datagroup verification
     */
    public synchronized VerificationResult getDataGroupVerification() {
        return dataGroupVerification;
    }

    /**
     * Get datagroup hashes
     *
     * @return the datagroup hashes
     */
    public synchronized Map getDataGroupHashes() {
        return dataGroupHashes;
    }

    /**
     * Get signature status
     *
     * @return the signature status
     */
    public synchronized ChipPresenceStatus getSignatureStatus() {
        return signatureStatus;
    }

    /**
     * Get actual NMA key
     *
     * @return the actual NMA key
     */
    public synchronized KeySpec getActualNmaKey() {
        // Declared as KeySpec, but setSignature lets only an AccessKeySpec or null reach this
        // field.
        return actualNmaKey;
    }

    /**
     * Get formal NMA key
     *
     * @return the formal NMA key
     */
    public synchronized KeySpec getFormalNmaKey() {
        return formalNmaKey;
    }

    /**
     * Get signature verification
     *
     * @return the signature verification
     */
    public synchronized VerificationResult getSignatureVerification() {
        return signatureVerification;
    }

    /**
     * Determine whether BAC is present in the document
     *
     * @return true if BAC is present, else false
     */
    public synchronized boolean isBacPresent() {
        // Reads bacStatus under the lock. Throws NullPointerException if setBac stored a null
        // status.
        return bacStatus.isPresent();
    }

    /**
     * Determine whether TA is supported in the document
     *
     * @return true if TA is present, else false
     */
    public synchronized boolean isTaPresent() {
        // Same as isBacPresent, for taStatus after setTa.
        return taStatus.isPresent();
    }

    /**
     * Set BAC info
     *
     * @param bacStatus         the BAC status
     * @param bacVerification   the BAC verification
     * @param sodInfo           the SOD info
     */
    public synchronized void setBac(ChipPresenceStatus bacStatus,
                                    VerificationResult bacVerification,
                                    AaSettings sodInfo) {
        this.bacStatus = bacStatus;
        this.bacVerification = bacVerification;
        // The SOD info is replaced on every call, even when null is passed.
        this.sodInfo = sodInfo;
    }

    /**
     * Set PACE info
     *
     * @param paceStatus        the PACE status
     * @param paceVerification  the PACE verification
     * @param certificates      the PACE certificates
     */
    public synchronized void setPace(ChipPresenceStatus paceStatus,
                                     VerificationResult paceVerification,
                                     List certificates) {
        this.paceStatus = paceStatus;
        this.paceVerification = paceVerification;
        // The certificate list is stored as given, not copied.
        this.certificates = certificates;
    }

    /**
     * Set chip auth info
     *
     * @param chipAuthStatus        the chip auth status
     * @param chipAuthVerification  the chip auth verification
     */
    public synchronized void setChipAuth(ChipPresenceStatus chipAuthStatus,
                                         VerificationResult chipAuthVerification) {
        this.chipAuthStatus = chipAuthStatus;
        this.chipAuthVerification = chipAuthVerification;
    }

    /**
     * Set terminal auth info
     *
     * @param taStatus      the TA status
     * @param taVerification the TA verification
     * @param caResult      the CA result
     */
    public synchronized void setTa(ChipPresenceStatus taStatus,
                                   VerificationResult taVerification,
                                   CaResult caResult) {
        this.taStatus = taStatus;
        this.taVerification = taVerification;
        // The CA result goes into chipAuthKeys here, not in setChipAuth.
        this.chipAuthKeys = caResult;
    }

    /**
     * Set datagroup info
     *
     * @param dataGroupStatus   the datagroup status
     * @param dataGroupVerification the datagroup verification
     * @param dataGroupHashes    the datagroup hashes
     */
    public synchronized void setDataGroups(ChipPresenceStatus dataGroupStatus,
                                           VerificationResult dataGroupVerification,
                                           Map dataGroupHashes) {
        this.dataGroupStatus = dataGroupStatus;
        this.dataGroupVerification = dataGroupVerification;
        this.dataGroupHashes = dataGroupHashes;
    }

    /**
     * Set signature info
     *
     * @param signatureStatus   the signature status
     * @param signatureVerification the signature verification
     * @param formalNmaKey      the formal NMA key
     * @param actualNmaKey      the actual NMA key
     */
    public synchronized void setSignature(ChipPresenceStatus signatureStatus,
                                          VerificationResult signatureVerification,
                                          KeySpec formalNmaKey,
                                          KeySpec actualNmaKey) {
        // Null keys are accepted. A non-null key of any other KeySpec type throws before any field
        // changes.
        if (formalNmaKey != null && !(formalNmaKey instanceof AccessKeySpec)) {
            throw new IllegalArgumentException("Was expecting an access key spec for formal NMA key");
        }
        if (actualNmaKey != null && !(actualNmaKey instanceof AccessKeySpec)) {
            throw new IllegalArgumentException("Was expecting an access key spec for actual NMA key");
        }
        this.signatureStatus = signatureStatus;
        this.signatureVerification = signatureVerification;
        // These casts cannot fail after the checks above.
        this.formalNmaKey = (AccessKeySpec) formalNmaKey;
        this.actualNmaKey = (AccessKeySpec) actualNmaKey;
    }

    /**
     * Represents the presence and check status of a document element
     */
    public enum ChipPresenceStatus {
        /**
         * The element is not present
         */
        NOT_PRESENT(false, false),

        /**
         * The element is present but the check failed
         */
        PRESENT_FAILED(true, false),

        /**
         * The element is present but has not been checked
         */
        PRESENT_NOT_CHECKED(true, false),

        /**
         * The element is present and the check succeeded
         */
        PRESENT_SUCCEEDED(true, true),

        /**
         * The status is not yet known
         */
        UNKNOWN(false, false);

        private final boolean present;
        private final boolean succeeded;

        ChipPresenceStatus(boolean present, boolean succeeded) {
            this.present = present;
            this.succeeded = succeeded;
        }

        /**
         * Determine whether the element is present
         *
         * @return true if the element is present, else false
         */
        public boolean isPresent() {
            // UNKNOWN reports false, the same as NOT_PRESENT.
            return present;
        }
    }

    /**
     * Represents the result of checking a chip element for integrity
     */
    public enum VerificationResult {
        /**
         * All hashes matched.
         */
        ALL_HASHES_MATCH,

        /**
         * A document certificate expired.
         */
        CERTIFICATE_EXPIRED,

        /**
         * No certificate chain could be built.
         */
        COULD_NOT_BUILD_CHAIN_FAILURE,

        /**
         * A certificate chain was found.
         */
        FOUND_A_CHAIN_SUCCEEDED,

        /**
         * A hash did not match.
         */
        HASH_MISMATCH_FAILURE,

        /**
         * No CSCA trust anchors were found.
         */
        NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE,

        /**
         * No verifier was available.
         */
        NO_VERIFIER,

        /**
         * A non-match alert was raised.
         */
        NON_MATCH_ALERT,

        /**
         * This verification is not supported.
         */
        NOT_SUPPORTED,

        /**
         * The element was detected as present.
         */
        PRESENCE_DETECTED,

        /**
         * A configuration error occurred while reading.
         */
        READ_ERROR_CONFIGURATION_FAILURE,

        /**
         * The SOD could not be read.
         */
        READ_ERROR_SOD_FAILURE,

        /**
         * The signature was checked.
         */
        SIGNATURE_CHECKED,

        /**
         * The signature could not be verified.
         */
        SIGNATURE_FAILURE,

        /**
         * No stored hash was found for a computed hash.
         */
        STORED_HASH_NOT_FOUND_FAILURE,

        /**
         * The verification succeeded
         */
        SUCCEEDED,

        /**
         * An exception we couldn't diagnose.
         */
        UNEXPECTED_EXCEPTION_FAILURE,

        /**
         * The status of verification was not yet determined.
         */
        UNKNOWN,

        /**
         * Unsupported digest algorithm.
         */
        UNSUPPORTED_DIGEST_ALGORITHM_FAILURE,

        /**
         * Unsupported key type.
         */
        UNSUPPORTED_KEY_TYPE_FAILURE,

        /**
         * Unsupported signature algorithm.
         */
        UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE

    }
}
