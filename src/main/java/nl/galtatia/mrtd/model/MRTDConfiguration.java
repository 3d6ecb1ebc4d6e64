/*
 * Holds the settings of one chip read as boxed fields with plain getters and setters, so any
 * setting never set reads as null. The class applies no defaults and no checks of its own, and it
 * does not reconcile related switches, such as the protocol enable flags against the access
 * control priority.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

/** Settings for one chip read; unset values are null. */
public class MRTDConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The order in which the access protocols are tried. */
    public enum AccessControlPriority {
        /**
         * There are two values for a single protocol and two for combined ones; in a combined
         * name, the protocol named first is the one tried first.
         */
        BAC,
        PACE,
        BAC_PACE,
        PACE_BAC
    }

    /**
     * The document type to read for; null when it was not configured.
     */
    private DocumentType documentType;
    /**
     * File identifiers are kept as Short, the same type as the fid of NFCFile.
     */
    private List<Short> allowedFIDs;
    private Boolean debugModeEnabled;
    private Integer nfcMinimalIsoDepTimeout;
    private Integer nfcReaderModePresenceCheckDelay;
    /**
     * The PACE and BAC switches sit apart from accessControlPriority. Nothing here stops a
     * priority that names PACE from being held together with paceEnabled set to false.
     */
    private Boolean paceEnabled;
    private Boolean bacByDefaultEnabled;
    private Boolean aaEnabled;
    private Boolean dscsEnabled;
    private Boolean eaccaEnabled;
    private AccessControlPriority accessControlPriority;
    /**
     * This holds only the requested setting. Chip and DeviceInfo separately record whether
     * extended length is actually supported.
     */
    private Boolean extendedLengthAPDUEnabled;
    private Integer extendedLengthMaxBufferBlockSize;
    /**
     * The key store type is kept by name as a plain string; nothing here checks that such a type
     * exists.
     */
    private String cscaKeyStoreTypeName;
    private String clientServerBaseUrl;
    /**
     * The retry count and the wait period are boxed, so null (not configured) stays distinct from
     * 0, and no unit or range is enforced here.
     */
    private Integer clientServerHttpRetries;
    private Integer clientServerHttpWaitPeriod;

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made to it also change this
     * configuration.
     */
    public List<Short> getAllowedFIDs() {
        return allowedFIDs;
    }

    /**
     * The setter accepts a list of any element type and stores it under an unchecked cast, so the
     * elements are not checked here. Callers must pass Short values, because getAllowedFIDs hands
     * the list back typed as List<Short>.
     */
    @SuppressWarnings("unchecked")
    public void setAllowedFIDs(List<?> allowedFIDs) {
        this.allowedFIDs = (List<Short>) allowedFIDs;
    }

    public Boolean getDebugModeEnabled() {
        return debugModeEnabled;
    }

    public void setDebugModeEnabled(Boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public Integer getNfcMinimalIsoDepTimeout() {
        return nfcMinimalIsoDepTimeout;
    }

    public void setNfcMinimalIsoDepTimeout(Integer nfcMinimalIsoDepTimeout) {
        this.nfcMinimalIsoDepTimeout = nfcMinimalIsoDepTimeout;
    }

    public Integer getNfcReaderModePresenceCheckDelay() {
        return nfcReaderModePresenceCheckDelay;
    }

    public void setNfcReaderModePresenceCheckDelay(Integer nfcReaderModePresenceCheckDelay) {
        this.nfcReaderModePresenceCheckDelay = nfcReaderModePresenceCheckDelay;
    }

    public Boolean getPaceEnabled() {
        return paceEnabled;
    }

    public void setPaceEnabled(Boolean paceEnabled) {
        this.paceEnabled = paceEnabled;
    }

    public Boolean getBacByDefaultEnabled() {
        return bacByDefaultEnabled;
    }

    public void setBacByDefaultEnabled(Boolean bacByDefaultEnabled) {
        this.bacByDefaultEnabled = bacByDefaultEnabled;
    }

    public Boolean getAaEnabled() {
        return aaEnabled;
    }

    public void setAaEnabled(Boolean aaEnabled) {
        this.aaEnabled = aaEnabled;
    }

    public Boolean getDscsEnabled() {
        return dscsEnabled;
    }

    public void setDscsEnabled(Boolean dscsEnabled) {
        this.dscsEnabled = dscsEnabled;
    }

    public Boolean getEaccaEnabled() {
        return eaccaEnabled;
    }

    public void setEaccaEnabled(Boolean eaccaEnabled) {
        this.eaccaEnabled = eaccaEnabled;
    }

    public AccessControlPriority getAccessControlPriority() {
        return accessControlPriority;
    }

    public void setAccessControlPriority(AccessControlPriority accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public Boolean getExtendedLengthAPDUEnabled() {
        return extendedLengthAPDUEnabled;
    }

    public void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled;
    }

    public Integer getExtendedLengthMaxBufferBlockSize() {
        return extendedLengthMaxBufferBlockSize;
    }

    public void setExtendedLengthMaxBufferBlockSize(Integer extendedLengthMaxBufferBlockSize) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
    }

    public String getCscaKeyStoreTypeName() {
        return cscaKeyStoreTypeName;
    }

    public void setCscaKeyStoreTypeName(String cscaKeyStoreTypeName) {
        this.cscaKeyStoreTypeName = cscaKeyStoreTypeName;
    }

    public String getClientServerBaseUrl() {
        return clientServerBaseUrl;
    }

    public void setClientServerBaseUrl(String clientServerBaseUrl) {
        this.clientServerBaseUrl = clientServerBaseUrl;
    }

    public Integer getClientServerHttpRetries() {
        return clientServerHttpRetries;
    }

    public void setClientServerHttpRetries(Integer clientServerHttpRetries) {
        this.clientServerHttpRetries = clientServerHttpRetries;
    }

    public Integer getClientServerHttpWaitPeriod() {
        return clientServerHttpWaitPeriod;
    }

    public void setClientServerHttpWaitPeriod(Integer clientServerHttpWaitPeriod) {
        this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod;
    }
}
