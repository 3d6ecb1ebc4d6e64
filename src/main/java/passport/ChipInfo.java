package passport;

import java.util.Collections;
import java.util.List;

/**
 * Chip information with times, versions, flags, certificates and signature state.
 */
public class ChipInfo {
    private final long createdTime;
    private final long updatedTime;
    private final long expiryTime;
    private final int majorVersion;
    private final int minorVersion;
    private final int flags;
    private final List certificates;
    private final StopCondition signature;

    /**
     * Create info.
     * @param createdTime created time.
     * @param updatedTime updated time.
     * @param expiryTime expiry time.
     * @param majorVersion major Version.
     * @param minorVersion minor Version.
     * @param flags the flags.
     * @param certificates the certificates relating to the signature.
     * @param signature the signature state.
     */
    public ChipInfo(long createdTime, long updatedTime, long expiryTime,
                    int majorVersion, int minorVersion, int flags,
                    List certificates, StopCondition signature) {
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.expiryTime = expiryTime;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.flags = flags;
        // Wraps rather than copies, so changes made through the caller's original list still show
        // here; null stays null.
        this.certificates = certificates == null ? null : Collections.unmodifiableList(certificates);
        this.signature = signature;
    }

    /**
     * @return the major version number.
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * If information is available on an expiry time, this method returns that.
     * @return a time.
     */
    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * @return the update time.
     */
    public long getUpdatedTime() {
        return updatedTime;
    }

    /**
     * @return the create time.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * @return the minor version number.
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * Compares every field; the signature state is compared by identity, which suits enum-like
     * values, and certificates by list equality with null equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ChipInfo other = (ChipInfo) obj;
        if (this.majorVersion != other.majorVersion) {
            return false;
        }
        if (this.expiryTime != other.expiryTime) {
            return false;
        }
        if (this.updatedTime != other.updatedTime) {
            return false;
        }
        if (this.createdTime != other.createdTime) {
            return false;
        }
        if (this.minorVersion != other.minorVersion) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (this.signature != other.signature) {
            return false;
        }
        if (certificates == null) {
            if (other.certificates != null) {
                return false;
            }
        } else if (!certificates.equals(other.certificates)) {
            return false;
        }
        return true;
    }

    /**
     * @return the flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * @return the current chip info signature status.
     */
    public StopCondition getSignature() {
        return signature;
    }

    /**
     * @return The list of certificates.
     */
    public List<Counted> getCertificates() {
        return certificates;
    }

    /**
     * Hashes the same fields equals compares, folding each long's high and low halves into an int
     * so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + majorVersion;
        result = prime * result + (int) (expiryTime ^ (expiryTime >>> 32));
        result = prime * result + (int) (updatedTime ^ (updatedTime >>> 32));
        result = prime * result + (int) (createdTime ^ (createdTime >>> 32));
        result = prime * result + minorVersion;
        result = prime * result + flags;
        result = prime * result + ((signature == null) ? 0 : signature.hashCode());
        result = prime * result + ((certificates == null) ? 0 : certificates.hashCode());
        return result;
    }

    /**
     * Interface for counted values
     */
    public static interface Counted {
        /**
         * @return the short value
         */
        short getShortValue();

        /**
         * @return the count.
         */
        int getCount();
    }
}
