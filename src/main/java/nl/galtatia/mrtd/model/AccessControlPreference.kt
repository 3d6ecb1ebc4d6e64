package nl.galtatia.mrtd.model

/**
 * Allows the application to use only one of the modes if both are available
 */
enum class AccessControlPreference {
    /**
     * Determine the best possible mode based on current device state, limitations and availability
     */
    AUTO,

    /**
     * Use BAC over PACE when both are available
     */
    BAC_PREFERRED,

    /**
     * Use PACE over BAC when both are available
     */
    PACE_PREFERRED,

    /**
     * Test if only BAC works
     */
    BAC_ONLY,

    /**
     * Test if only PACE works
     */
    PACE_ONLY,
}
