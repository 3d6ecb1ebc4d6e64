package com.pelmelin.core.configuration

/** Which access control protocol the chip read uses: BAC, PACE, or either in the given order. */
enum class AccessControlOption {
    BAC_PREFERRED,
    PACE_PREFERRED,
    BAC_ONLY,
    PACE_ONLY,
    AUTO
}
