package nl.galtatia.mrtd.model

/**
 * Incomplete support / capabilities of access controls by the device.
 * This may have different causes.
 */
enum class AccessControlLimitation {
    /**
     * No limitations
     */
    NONE,

    /**
     * Current SDK version does not support PACE.
     */
    NO_PACE,

    /**
     * Current SDK version does not support BAC.
     */
    NO_BAC,

    /**
     * It is impossible to determine the limitations.
     */
    UNKNOWN,
}
