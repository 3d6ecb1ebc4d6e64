/*
 * Plain mutable holder for three reader settings: each getter returns exactly what its setter last
 * stored, with no checks or defaults in between.
 */
package nl.galtatia.nfcjmrtd;

/** Reader settings from the app's own preferences; null or 0 means unset. */
public class InternalConfiguration {
    /**
     * Boxed types let these two settings stay null until set, so callers can tell unset from false
     * or from a real size.
     */
    private Boolean extendedLengthAPDUEnabled;
    private Integer extendedLengthMaxBufferBlockSize;
    /**
     * Primitive, so unset reads as 0 rather than null.
     */
    private int nfcMinimalIsoDepTimeout;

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

    public int getNfcMinimalIsoDepTimeout() {
        return nfcMinimalIsoDepTimeout;
    }

    public void setNfcMinimalIsoDepTimeout(int nfcMinimalIsoDepTimeout) {
        this.nfcMinimalIsoDepTimeout = nfcMinimalIsoDepTimeout;
    }
}
