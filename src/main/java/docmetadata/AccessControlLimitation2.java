package docmetadata;

public enum AccessControlLimitation2 {
    /** No access control security limitation */
    NONE(1),
    /** Access control using PACE is not supported */
    NO_PACE(2),
    /** Access control using BAC is not supported */
    NO_BAC(3),
    /** Support of access control is unknown */
    UNKNOWN(4);

    private final int code;

    AccessControlLimitation2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over four values; an unmatched code throws rather than returning null.
     */
    public static AccessControlLimitation2 fromCode(int code) {
        for (AccessControlLimitation2 limitation : values()) {
            if (limitation.getCode() == code) {
                return limitation;
            }
        }
        throw new NumberFormatException("Invalid code " + code);
    }
}
