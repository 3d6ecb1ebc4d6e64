/*
 * Holds one serializable set of reading options: a document type, an optional file list, on/off
 * switches for each access and authentication step, three integer read limits, and the cipher,
 * key-agreement and PACE mapping preferences whose enums FileIdBuilder's comparators rank by. The
 * default and copy constructors both delegate to the full constructor, which routes every argument
 * through the package-private setters. So copying and null defaults apply the same way whether a
 * policy is built directly, copied, or changed by ReaderConfigBuilder2. The file list and card
 * access bytes are copied on the way in, and the list is only handed out as a read-only view.
 * Equality and hashing look at a subset of the fields.
 */
package passport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.passport.DocumentType2;

public class AccessPolicy implements Serializable {

    /**
     * Used by the no-argument constructor and by the preference setters, which substitute them
     * whenever null is passed, so a policy never holds a null preference.
     */
    private static final DocumentType2 DEFAULT_DOCUMENT_TYPE = DocumentType2.ICAO_MRTD;
    /**
     * A null default means no file list at all; setFileList keeps null as null rather than turning
     * it into an empty list.
     */
    private static final List DEFAULT_FILE_LIST = null;
    private static final byte[] DEFAULT_CARD_ACCESS_FILE = null;
    private static final CipherPreference DEFAULT_CIPHER_PREFERENCE = CipherPreference.PREFER_AES_OVER_DESEDE;
    private static final AgreementPreference DEFAULT_AGREEMENT_PREFERENCE = AgreementPreference.PREFER_ECDH_OVER_DH;
    /**
     * Chip authentication starts from the same key-agreement choice as the general default, ECDH
     * over DH, but is stored and changed separately.
     */
    private static final AgreementPreference DEFAULT_CHIP_AUTH_AGREEMENT_PREFERENCE = DEFAULT_AGREEMENT_PREFERENCE;
    private static final MappingPreference DEFAULT_MAPPING_PREFERENCE = MappingPreference.PREFER_GM_OVER_CAM_OVER_IM;
    private DocumentType2 documentType;
    /**
     * Private copy made by setFileList, or null; outside code only sees it through the
     * unmodifiable view from getFileList.
     */
    private List fileList;
    private boolean bacEnabled;
    private boolean activeAuthEnabled;
    private boolean extendedAccessEnabled;
    private boolean chipAuthEnabled;
    private boolean sodReadEnabled;
    private boolean ignoreErrorsEnabled;
    /**
     * The three int settings are stored as given with no range check, so zero or negative values
     * are accepted.
     */
    private int maxReadAttempts;
    private int readBlockSize;
    private int retryCount;
    private boolean sessionResumeEnabled;
    private boolean fullAuthEnabled;
    private boolean cardSecurityEnabled;
    private boolean pacePreferred;
    private boolean chipAuthSupported;
    private AgreementPreference agreementPreference;
    private CipherPreference cipherPreference;
    private AgreementPreference chipAuthAgreementPreference;
    private MappingPreference mappingPreference;
    /**
     * Transient, so after Java deserialization this is null even when bytes were set, while the
     * other fields come back; equals and hashCode ignore it either way.
     */
    private transient byte[] cardAccessFile;

    /**
     * Defaults in parameter order: BAC, active authentication, SOD reading, full authentication,
     * chip-auth support and session resume on; extended access, chip authentication, card
     * security, PACE preference and ignore-errors off; 256 max read attempts, 223 read block size
     * and 1373 retries.
     */
    public AccessPolicy() {
        this(DEFAULT_DOCUMENT_TYPE, DEFAULT_FILE_LIST, true, true, false, true, false, true, false, false, true, DEFAULT_CIPHER_PREFERENCE, DEFAULT_AGREEMENT_PREFERENCE, DEFAULT_CHIP_AUTH_AGREEMENT_PREFERENCE, DEFAULT_MAPPING_PREFERENCE, DEFAULT_CARD_ACCESS_FILE, false, 256, 223, 1373, true);
    }

    /**
     * Package-private copy used by ReaderConfigBuilder2; each field goes back through the setters,
     * so the new policy gets its own file list and byte array. It reads other.cardAccessFile
     * directly, so copying a deserialized policy yields null bytes.
     */
    AccessPolicy(AccessPolicy other) {
        this(other.documentType, other.fileList, other.bacEnabled, other.activeAuthEnabled, other.extendedAccessEnabled, other.sodReadEnabled, other.chipAuthEnabled, other.fullAuthEnabled, other.cardSecurityEnabled, other.pacePreferred, other.chipAuthSupported, other.cipherPreference, other.agreementPreference, other.chipAuthAgreementPreference, other.mappingPreference, other.cardAccessFile, other.ignoreErrorsEnabled, other.maxReadAttempts, other.readBlockSize, other.retryCount, other.sessionResumeEnabled);
    }

    /**
     * The boolean parameters do not follow field declaration order (extendedAccess, sodRead,
     * chipAuth, fullAuth, cardSecurity, pacePreferred, chipAuthSupported); swapping two positional
     * booleans still compiles, so callers must match this exact list as the other two constructors
     * do.
     */
    public AccessPolicy(DocumentType2 documentType, List fileList, boolean bacEnabled, boolean activeAuthEnabled, boolean extendedAccessEnabled, boolean sodReadEnabled, boolean chipAuthEnabled, boolean fullAuthEnabled, boolean cardSecurityEnabled, boolean pacePreferred, boolean chipAuthSupported, CipherPreference cipherPreference, AgreementPreference agreementPreference, AgreementPreference chipAuthAgreementPreference, MappingPreference mappingPreference, byte[] cardAccessFile, boolean ignoreErrorsEnabled, int maxReadAttempts, int readBlockSize, int retryCount, boolean sessionResumeEnabled) {
        this.setDocumentType(documentType);
        this.setFileList(fileList);
        this.setBacEnabled(bacEnabled);
        this.setActiveAuthEnabled(activeAuthEnabled);
        this.setExtendedAccessEnabled(extendedAccessEnabled);
        this.setSodReadEnabled(sodReadEnabled);
        this.setChipAuthEnabled(chipAuthEnabled);
        this.setFullAuthEnabled(fullAuthEnabled);
        this.setCardSecurityEnabled(cardSecurityEnabled);
        this.setPacePreferred(pacePreferred);
        this.setChipAuthSupported(chipAuthSupported);
        // These ternaries pick the same defaults the setters would, so after construction none of
        // the four preference getters returns null.
        this.setCipherPreference(cipherPreference == null ? DEFAULT_CIPHER_PREFERENCE : cipherPreference);
        this.setAgreementPreference(agreementPreference == null ? DEFAULT_AGREEMENT_PREFERENCE : agreementPreference);
        this.setChipAuthAgreementPreference(chipAuthAgreementPreference == null ? DEFAULT_CHIP_AUTH_AGREEMENT_PREFERENCE : chipAuthAgreementPreference);
        this.setMappingPreference(mappingPreference == null ? DEFAULT_MAPPING_PREFERENCE : mappingPreference);
        this.setCardAccessFile(cardAccessFile);
        this.setIgnoreErrorsEnabled(ignoreErrorsEnabled);
        this.setMaxReadAttempts(maxReadAttempts);
        this.setReadBlockSize(readBlockSize);
        this.setRetryCount(retryCount);
        this.setSessionResumeEnabled(sessionResumeEnabled);
    }

    public int getReadBlockSize() {
        return this.readBlockSize;
    }

    public int getMaxReadAttempts() {
        return this.maxReadAttempts;
    }

    public AgreementPreference getChipAuthAgreementPreference() {
        return this.chipAuthAgreementPreference;
    }

    public MappingPreference getMappingPreference() {
        return this.mappingPreference;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    void setSodReadEnabled(boolean sodReadEnabled) {
        this.sodReadEnabled = sodReadEnabled;
    }

    void setIgnoreErrorsEnabled(boolean ignoreErrorsEnabled) {
        this.ignoreErrorsEnabled = ignoreErrorsEnabled;
    }

    public boolean isFullAuthEnabled() {
        return this.fullAuthEnabled;
    }

    public boolean isBacEnabled() {
        return this.bacEnabled;
    }

    public boolean isActiveAuthEnabled() {
        return this.activeAuthEnabled;
    }

    public boolean isCardSecurityEnabled() {
        return this.cardSecurityEnabled;
    }

    public boolean isChipAuthEnabled() {
        return this.chipAuthEnabled;
    }

    public boolean isExtendedAccessEnabled() {
        return this.extendedAccessEnabled;
    }

    public boolean isSodReadEnabled() {
        return this.sodReadEnabled;
    }

    public boolean isIgnoreErrorsEnabled() {
        return this.ignoreErrorsEnabled;
    }

    void setSessionResumeEnabled(boolean sessionResumeEnabled) {
        this.sessionResumeEnabled = sessionResumeEnabled;
    }

    void setChipAuthSupported(boolean chipAuthSupported) {
        this.chipAuthSupported = chipAuthSupported;
    }

    public boolean isSessionResumeEnabled() {
        return this.sessionResumeEnabled;
    }

    public boolean isChipAuthSupported() {
        return this.chipAuthSupported;
    }

    void setReadBlockSize(int readBlockSize) {
        this.readBlockSize = readBlockSize;
    }

    /**
     * Null resets to the default rather than being stored; the mapping, cipher and chip-auth
     * agreement setters follow the same rule.
     */
    void setAgreementPreference(AgreementPreference agreementPreference) {
        if (agreementPreference == null) {
            this.agreementPreference = DEFAULT_AGREEMENT_PREFERENCE;
        } else {
            this.agreementPreference = agreementPreference;
        }

    }

    void setMappingPreference(MappingPreference mappingPreference) {
        if (mappingPreference == null) {
            this.mappingPreference = DEFAULT_MAPPING_PREFERENCE;
        } else {
            this.mappingPreference = mappingPreference;
        }

    }

    void setCipherPreference(CipherPreference cipherPreference) {
        if (cipherPreference == null) {
            this.cipherPreference = DEFAULT_CIPHER_PREFERENCE;
        } else {
            this.cipherPreference = cipherPreference;
        }

    }

    void setDocumentType(DocumentType2 documentType) {
        this.documentType = documentType;
    }

    /**
     * Equal only when fileList matches by content, documentType and the chip-auth agreement and
     * mapping preferences match by reference, and seven booleans match. activeAuth, sodRead,
     * sessionResume, chipAuthSupported, the cipher and general agreement preferences, the card
     * access bytes and the three int settings play no part, so two policies differing only in
     * readBlockSize are equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            // Exact class comparison means an instance of a subclass is never equal to a plain
            // AccessPolicy, which keeps the check symmetric.
            return false;
        } else {
            AccessPolicy other = (AccessPolicy)obj;
            // A null list equals only a null list; an empty list and null are not equal.
            if (this.fileList == null) {
                if (other.fileList != null) {
                    return false;
                }
            } else if (!this.fileList.equals(other.fileList)) {
                return false;
            }

            if (this.pacePreferred != other.pacePreferred) {
                return false;
            } else if (this.documentType != other.documentType) {
                return false;
            } else if (this.fullAuthEnabled != other.fullAuthEnabled) {
                return false;
            } else if (this.bacEnabled != other.bacEnabled) {
                return false;
            } else if (this.cardSecurityEnabled != other.cardSecurityEnabled) {
                return false;
            } else if (this.chipAuthEnabled != other.chipAuthEnabled) {
                return false;
            } else if (this.extendedAccessEnabled != other.extendedAccessEnabled) {
                return false;
            } else if (this.chipAuthAgreementPreference != other.chipAuthAgreementPreference) {
                return false;
            } else if (this.mappingPreference != other.mappingPreference) {
                return false;
            } else {
                return this.ignoreErrorsEnabled == other.ignoreErrorsEnabled;
            }
        }
    }

    /**
     * Copying means later changes to the caller's list do not reach the policy; null stays null so
     * no list stays distinct from an empty one.
     */
    void setFileList(List fileList) {
        this.fileList = fileList == null ? null : new ArrayList(fileList);
    }

    void setFullAuthEnabled(boolean fullAuthEnabled) {
        this.fullAuthEnabled = fullAuthEnabled;
    }

    void setCardAccessFile(byte[] cardAccessFile) {
        if (cardAccessFile == null) {
            this.cardAccessFile = null;
        } else {
            // The assignment inside the call allocates a fresh array of the same length before
            // copying, so a zero-length input stores an empty array, not null.
            System.arraycopy(cardAccessFile, 0, this.cardAccessFile = new byte[cardAccessFile.length], 0, cardAccessFile.length);
        }

    }

    /**
     * Combines exactly the fields equals compares, in the same order, with the usual
     * multiply-by-31 step, so equal policies hash alike. Booleans add 1231 for true and 1237 for
     * false; for example a null file list starts result at 31, and pacePreferred false then gives
     * 31 * 31 + 1237 = 2198.
     */
    public int hashCode() {
        byte nullHash = 0;
        int result = 31 + (this.fileList == null ? 0 : this.fileList.hashCode());
        result = 31 * result + (this.pacePreferred ? 1231 : 1237);
        result = 31 * result + (this.documentType == null ? 0 : this.documentType.hashCode());
        result = 31 * result + (this.fullAuthEnabled ? 1231 : 1237);
        result = 31 * result + (this.bacEnabled ? 1231 : 1237);
        result = 31 * result + (this.cardSecurityEnabled ? 1231 : 1237);
        result = 31 * result + (this.chipAuthEnabled ? 1231 : 1237);
        result = 31 * result + (this.extendedAccessEnabled ? 1231 : 1237);
        result = 31 * result + (this.chipAuthAgreementPreference == null ? 0 : this.chipAuthAgreementPreference.hashCode());
        result = 31 * result + (this.mappingPreference == null ? nullHash : this.mappingPreference.hashCode());
        result = 31 * result + (this.ignoreErrorsEnabled ? 1231 : 1237);
        return result;
    }

    void setMaxReadAttempts(int maxReadAttempts) {
        this.maxReadAttempts = maxReadAttempts;
    }

    void setChipAuthAgreementPreference(AgreementPreference chipAuthAgreementPreference) {
        if (chipAuthAgreementPreference == null) {
            this.chipAuthAgreementPreference = DEFAULT_CHIP_AUTH_AGREEMENT_PREFERENCE;
        } else {
            this.chipAuthAgreementPreference = chipAuthAgreementPreference;
        }

    }

    void setBacEnabled(boolean bacEnabled) {
        this.bacEnabled = bacEnabled;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setActiveAuthEnabled(boolean activeAuthEnabled) {
        this.activeAuthEnabled = activeAuthEnabled;
    }

    void setPacePreferred(boolean pacePreferred) {
        this.pacePreferred = pacePreferred;
    }

    public boolean isPacePreferred() {
        return this.pacePreferred;
    }

    void setCardSecurityEnabled(boolean cardSecurityEnabled) {
        this.cardSecurityEnabled = cardSecurityEnabled;
    }

    void setChipAuthEnabled(boolean chipAuthEnabled) {
        this.chipAuthEnabled = chipAuthEnabled;
    }

    void setExtendedAccessEnabled(boolean extendedAccessEnabled) {
        this.extendedAccessEnabled = extendedAccessEnabled;
    }

    /**
     * Returns the stored array itself, so writes into it change this policy; only the setter
     * copies.
     */
    public byte[] getCardAccessFile() {
        return this.cardAccessFile;
    }

    /**
     * The view reads through to the internal copy and rejects changes with
     * UnsupportedOperationException; null is returned when no list was set.
     */
    public List getFileList() {
        return this.fileList == null ? null : Collections.unmodifiableList(this.fileList);
    }

    public DocumentType2 getDocumentType() {
        return this.documentType;
    }

    public AgreementPreference getAgreementPreference() {
        return this.agreementPreference;
    }

    public CipherPreference getCipherPreference() {
        return this.cipherPreference;
    }

    /**
     * When two chip-authentication entries share a key agreement, FileIdBuilder orders them by
     * cipher using this choice.
     */
    public enum CipherPreference {
        PREFER_DESEDE_OVER_AES,
        PREFER_AES_OVER_DESEDE
    }

    /**
     * Used both for chip-authentication ordering and as the tie-breaker between PACE entries with
     * the same mapping.
     */
    public enum AgreementPreference {
        PREFER_ECDH_OVER_DH,
        PREFER_DH_OVER_ECDH
    }

    /**
     * Each name lists three PACE mappings from most to least wanted; FileIdBuilder passes only the
     * first and last, and the middle one lands between them.
     */
    public enum MappingPreference {
        PREFER_CAM_OVER_GM_OVER_IM,
        PREFER_CAM_OVER_IM_OVER_GM,
        PREFER_GM_OVER_IM_OVER_CAM,
        PREFER_IM_OVER_GM_OVER_CAM,
        PREFER_GM_OVER_CAM_OVER_IM,
        PREFER_IM_OVER_CAM_OVER_GM
    }
}
