/*
 * Collects the outcomes of the BAC, PACE and EAC-TA access steps, plus the type of credential
 * used, and turns them into one immutable AccessConfig when build() is called. Every status and
 * reason starts as UNKNOWN, and every credential, result and PACE info field starts as null, until
 * the matching with* method overwrites that group. The with* methods lock on this instance while
 * they write, so each group of fields is replaced as a unit. Callers can check progress through
 * the is*Complete and is*Successful methods before they call build().
 */
package passport;

import passport.bac.BapKeySpec2;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PACEKeySpec;
import app.passport.AccessConfig;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Wrapper class for authentication related data.
 */
public class AuthResultBuilder {

    private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    private BACResult bacResult;

    private PACEResult paceResult;

    private AccessKeySpec bacCredential;

    private AccessKeySpec paceCredential;

    private PACEInfo paceInfo;

    private EACTAResult eactaResult;

    /**
     * Stays null until withCredentialTypes is called, and build passes the null on unchanged.
     */
    private List credentialTypes;

    private AccessConfig.PresenceState bacStatus;

    private AccessConfig.PresenceState paceStatus;

    private AccessConfig.PresenceState eactaStatus;

    private AccessConfig.ResultReason bacDetail;

    private AccessConfig.ResultReason paceDetail;

    private AccessConfig.ResultReason eactaDetail;

    /**
     * All three status and reason pairs start as UNKNOWN, so a step that never reports still
     * carries a non-null state into AccessConfig.
     */
    public AuthResultBuilder() {
        this.bacStatus = AccessConfig.PresenceState.UNKNOWN;
        this.paceStatus = AccessConfig.PresenceState.UNKNOWN;
        this.eactaStatus = AccessConfig.PresenceState.UNKNOWN;
        this.bacDetail = AccessConfig.ResultReason.UNKNOWN;
        this.paceDetail = AccessConfig.ResultReason.UNKNOWN;
        this.eactaDetail = AccessConfig.ResultReason.UNKNOWN;
    }

    /**
     * Maps the key used for access to a one-element immutable list of AuthMethod values. A null
     * key gives NONE, and a key the code cannot classify gives UNKNOWN and logs a warning.
     */
    private static List determineCredentialTypes(AccessKeySpec eac) {
        final List result;
        if (eac == null) {
            result = Collections.singletonList(AccessConfig.AuthMethod.NONE);
        } else if ("BAP".equals(eac.getAlgorithm()) || eac instanceof BapKeySpec2) {
            result = Collections.singletonList(AccessConfig.AuthMethod.BAP);
        } else if ("BAC".equals(eac.getAlgorithm()) || eac instanceof BACKeySpec) {
            result = Collections.singletonList(AccessConfig.AuthMethod.BAC);
        } else if (eac instanceof PACEKeySpec) {
            // For PACE keys, the key reference picks the method: 1 maps to BAC, 2 maps to CAN, and
            // any other value, such as 3, logs a warning and yields UNKNOWN.
            final byte keyType = ((PACEKeySpec)eac).getKeyReference();
            switch (keyType) {
                case 1:
                    result = Collections.singletonList(AccessConfig.AuthMethod.BAC);
                    break;
                case 2:
                    result = Collections.singletonList(AccessConfig.AuthMethod.CAN);
                    break;
                default:
                    LOGGER.warning("Not able to determine credential type for " + eac.getAlgorithm());
                    result = Collections.singletonList(AccessConfig.AuthMethod.UNKNOWN);
                    break;
            }
        } else {
            LOGGER.warning("Not able to determine credential type for " + eac.getAlgorithm());
            result = Collections.singletonList(AccessConfig.AuthMethod.UNKNOWN);
        }
        return result;
    }

    /**
     * Builds the configuration.
     *
     * @return a complete configuration
     */
    public AccessConfig build() {
        // Passes the current field values straight to AccessConfig, including any nulls for steps
        // that were never reported.
        return new AccessConfig(this.paceStatus, this.paceDetail,
                this.paceCredential, this.paceInfo, this.paceResult,
                this.bacStatus, this.bacDetail, this.bacCredential, this.bacResult,
                this.eactaStatus, this.eactaDetail, this.eactaResult,
                this.credentialTypes);
    }

    public AccessConfig.PresenceState getBacStatus() {
        return this.bacStatus;
    }

    public AccessConfig.PresenceState getEactaStatus() {
        return this.eactaStatus;
    }

    public AccessConfig.PresenceState getPaceStatus() {
        return this.paceStatus;
    }

    public PACEResult getPaceResult() {
        return this.paceResult;
    }

    /**
     * BAC completion is judged by isSucceeded, while PACE and EAC-TA completion below use
     * isPresent.
     */
    public boolean isBacComplete() {
        return this.bacStatus.isSucceeded();
    }

    public boolean isEactaComplete() {
        return this.eactaStatus.isPresent();
    }

    public boolean isPaceComplete() {
        return this.paceStatus.isPresent();
    }

    public boolean isPaceSuccessful() {
        return this.paceStatus.isSucceeded();
    }

    public AuthResultBuilder withCredentialTypes(final AccessKeySpec eac) {
        // Holding the lock on this keeps a concurrent with* call from seeing a half-replaced group
        // of fields.
        synchronized (this) {
            this.credentialTypes = determineCredentialTypes(eac);
            return this;
        }
    }

    public AuthResultBuilder withBacResult(
            AccessConfig.PresenceState status, AccessConfig.ResultReason detail,
            AccessKeySpec eacBac, BACResult result) {
        synchronized (this) {
            this.bacStatus = status;
            this.bacDetail = detail;
            this.bacCredential = eacBac;
            this.bacResult = result;
            return this;
        }
    }

    public AuthResultBuilder withEactaResult(
            AccessConfig.PresenceState status, AccessConfig.ResultReason detail, EACTAResult result) {
        synchronized (this) {
            this.eactaStatus = status;
            this.eactaDetail = detail;
            this.eactaResult = result;
            return this;
        }
    }

    public AuthResultBuilder withPaceResult(
            AccessConfig.PresenceState status, AccessConfig.ResultReason detail,
            AccessKeySpec eacPace, PACEInfo info, PACEResult paceResult) {
        synchronized (this) {
            this.paceStatus = status;
            this.paceDetail = detail;
            this.paceCredential = eacPace;
            this.paceInfo = info;
            this.paceResult = paceResult;
            return this;
        }
    }
}
