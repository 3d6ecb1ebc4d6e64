/*
 * Maps sixteen access control support combinations to the integer codes 0 to 15 and back. Each
 * combined constant's code is the sum of its parts' codes. For example, BAC_PACE_IOS_NATIVE_PACE
 * is 13, which is BAC 8 + PACE 4 + IOS_NATIVE_PACE 1.
 */
package docmetadata;

public enum AccessControlSupport {
    NONE(0), IOS_NATIVE_PACE(1), IOS_READID_PACE(2), IOS_READID_NATIVE_PACE(3), PACE(4), PACE_IOS_NATIVE_PACE(
            5), PACE_IOS_READID_PACE(6), PACE_IOS_READID_NATIVE_PACE(7), BAC(8), BAC_IOS_NATIVE_PACE(
                    9), BAC_IOS_READID_PACE(10), BAC_IOS_READID_NATIVE_PACE(11), BAC_PACE(12), BAC_PACE_IOS_NATIVE_PACE(
                            13), BAC_PACE_IOS_READID_PACE(14), BAC_PACE_IOS_READID_NATIVE_PACE(15);

    public final int code;

    AccessControlSupport(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AccessControlSupport fromCode(int code) {
        for (AccessControlSupport accessControlSupport : values()) {
            if (accessControlSupport.getCode() == code) {
                return accessControlSupport;
            }
        }
        // Any code outside 0 to 15 ends here, so a decoder gets an exception rather than null.
        throw new NumberFormatException("Invalid code " + code);
    }
}
