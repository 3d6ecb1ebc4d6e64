/*
 * Every field is final and set once by the constructor from its matching argument, with no null
 * checks. The boolean helpers read the flags of PresenceState, so isBacPresent, isPacePresent and
 * isPaceSucceeded throw NullPointerException when the matching status is null. The data group list
 * is kept as the reference passed in.
 */
package app.passport;

import java.util.List;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

// Holds the outcome of the PACE, BAC and authentication steps for a document
public class AccessConfig {
    /**
     * Each protocol has its own status and reason pair: the status says whether it is present and
     * succeeded, the reason holds the ResultReason for that outcome.
     */
    private final PresenceState paceStatus;
    private final ResultReason paceAccessControl;
    private final AccessKeySpec paceKeySpec;

    private final PACEInfo paceInfo;
    private final PACEResult paceResult;

    private final PresenceState bacStatus;
    private final ResultReason bacAccessControl;
    private final AccessKeySpec bacKeySpec;
    private final BACResult bacResult;
    private final PresenceState chipAuthStatus;
    private final ResultReason chipAuthAccessControl;
    private final EACTAResult taResult;

    /**
     * Holds the caller's reference, so later changes made through that list show up in
     * getDataGroups.
     */
    private final List dataGroups;

    public AccessConfig(PresenceState paceStatus,
                        ResultReason paceAccessControl,
                        AccessKeySpec paceKeySpec,
                        PACEInfo paceInfo,
                        PACEResult paceResult,
                        PresenceState bacStatus,
                        ResultReason bacAccessControl,
                        AccessKeySpec bacKeySpec,
                        BACResult bacResult,
                        PresenceState chipAuthStatus,
                        ResultReason chipAuthAccessControl,
                        EACTAResult taResult,
                        List dataGroups) {
        this.paceStatus = paceStatus;
        this.paceAccessControl = paceAccessControl;
        this.paceKeySpec = paceKeySpec;
        this.paceInfo = paceInfo;
        this.paceResult = paceResult;
        this.bacStatus = bacStatus;
        this.bacAccessControl = bacAccessControl;
        this.bacKeySpec = bacKeySpec;
        this.bacResult = bacResult;
        this.chipAuthStatus = chipAuthStatus;
        this.chipAuthAccessControl = chipAuthAccessControl;
        this.taResult = taResult;
        this.dataGroups = dataGroups;
    }

    public PresenceState getBacStatus() {
        return bacStatus;
    }

    public ResultReason getBacAccessControl() {
        return bacAccessControl;
    }

    public BACResult getBacResult() {
        return bacResult;
    }

    public List getDataGroups() {
        return dataGroups;
    }

    public PresenceState getChipAuthStatus() {
        return chipAuthStatus;
    }

    public ResultReason getChipAuthAccessControl() {
        return chipAuthAccessControl;
    }

    public EACTAResult getTaResult() {
        return taResult;
    }

    public PresenceState getPaceStatus() {
        return paceStatus;
    }

    public PACEInfo getPaceInfo() {
        return paceInfo;
    }

    public ResultReason getPaceAccessControl() {
        return paceAccessControl;
    }

    public PACEResult getPaceResult() {
        return paceResult;
    }

    public AccessKeySpec getBacKeySpec() {
        return bacKeySpec;
    }

    public AccessKeySpec getPaceKeySpec() {
        return paceKeySpec;
    }

    public boolean isBacPresent() {
        return bacStatus.isPresent();
    }

    /**
     * True for PRESENT_NOT_PERFORMED, PRESENT_FAILED and PRESENT_SUCCEEDED; false for UNKNOWN and
     * NOT_PRESENT.
     */
    public boolean isPacePresent() { return paceStatus.isPresent();
    }

    /**
     * True only for PRESENT_SUCCEEDED, the one state whose succeeded flag is set.
     */
    public boolean isPaceSucceeded() { return paceStatus.isSucceeded(); }

    /**
     * Represents whether a particular element can be found in the document
     */
    public enum PresenceState {
        /**
         * UNKNOWN and NOT_PRESENT carry the same flags, so callers of isPresent cannot tell them
         * apart.
         */
        UNKNOWN(false, false),
        NOT_PRESENT(false, false),
        /**
         * Present but not run: isPresent is true while isSucceeded stays false, the same pair of
         * flags as PRESENT_FAILED.
         */
        PRESENT_NOT_PERFORMED(true, false),
        PRESENT_FAILED(true, false),
        /**
         * Succeeded implies present here; no state has succeeded true with present false.
         */
        PRESENT_SUCCEEDED(true, true);

        private final boolean present;

        private final boolean succeeded;

        PresenceState(boolean present, boolean succeeded) {
            this.present = present;
            this.succeeded = succeeded;
        }

        public boolean isPresent() {
            return present;
        }

        public boolean isSucceeded() {
            return succeeded;
        }
    }

    /**
     * Represents why a particular access mechanism/control succeeded or failed
     */
    public enum ResultReason {
        /**
         * Plain constants with no fields, so a reason carries no present or succeeded flags of its
         * own.
         */
        UNKNOWN,
        SUCCEEDED,
        PRESENCE_DETECTED,
        NOT_SUPPORTED,
        UNEXPECTED_EXCEPTION_FAILURE,
        UNSUPPORTED_KEY_TYPE_FAILURE,
        READ_ERROR_CONFIG_FAILURE,
        USING_ALTERNATIVE_CONTROL,
        INSUFFICIENT_CREDENTIALS
    }

    /**
     * Carries no fields or methods, and no field or method of AccessConfig takes this type.
     */
    public enum AuthMethod {
        NONE,
        UNKNOWN,
        BAC,
        BAP,
        CAN
    }
}
