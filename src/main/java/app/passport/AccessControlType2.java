package app.passport;

/**
 * Represents types of access control mechanism used by a chip
 */
public enum AccessControlType2 {
    /**
     * Unknown access control
     */
    UNKNOWN,

    /**
     * Basic Access Control
     */
    BAC,

    /**
     * Basic Access Protection
     */
    BAP,

    /**
     * Password Authenticated Connection Establishment
     */
    PACE,

    /**
     * Terminal Authentication
     */
    TA
}
