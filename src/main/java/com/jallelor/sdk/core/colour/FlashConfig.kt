/*
 * Holds nine flash settings (a rate scale factor, frame and flash counts, duration limits and
 * debounce bounds) as one immutable value. equals compares every field, hashCode mixes the same
 * fields in the same order, and toString prints them all, so instances behave as values in sets,
 * maps and logs.
 */
package com.jallelor.sdk.core.colour

/**
 * Configuration for GPA flash behaviour.
 */
class FlashConfig(
    val flashRateScaleFactor: Float,
    val framesPerFlash: Int,
    val calibrationFlashes: Int,
    val prependFlashCount: Int,
    val appendFlashCount: Int,
    val lowerFlashDurationLimit: Int,
    val upperFlashDurationLimit: Int,
    val minMillisDebounce: Int,
    val maxMillisDebounce: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlashConfig) return false

        // Boxed float equality: NaN equals NaN, 0.0 differs from -0.0
        if (flashRateScaleFactor.compareTo(other.flashRateScaleFactor) != 0) return false
        // The remaining eight Int fields compare by plain value, and the first mismatch returns
        // false.
        if (framesPerFlash != other.framesPerFlash) return false
        if (calibrationFlashes != other.calibrationFlashes) return false
        if (prependFlashCount != other.prependFlashCount) return false
        if (appendFlashCount != other.appendFlashCount) return false
        if (lowerFlashDurationLimit != other.lowerFlashDurationLimit) return false
        if (upperFlashDurationLimit != other.upperFlashDurationLimit) return false
        if (minMillisDebounce != other.minMillisDebounce) return false
        if (maxMillisDebounce != other.maxMillisDebounce) return false

        return true
    }

    override fun hashCode(): Int {
        // Float.hashCode works from the float's bits, as compareTo does, so NaN hashes alike and
        // 0.0 and -0.0 usually differ, which keeps hashing consistent with equals.
        var result = flashRateScaleFactor.hashCode()
        result = 31 * result + framesPerFlash
        result = 31 * result + calibrationFlashes
        result = 31 * result + prependFlashCount
        result = 31 * result + appendFlashCount
        result = 31 * result + lowerFlashDurationLimit
        result = 31 * result + upperFlashDurationLimit
        result = 31 * result + minMillisDebounce
        result = 31 * result + maxMillisDebounce
        return result
    }

    override fun toString(): String {
        // The output starts with the label GpaParameters, then lists all nine fields in
        // declaration order.
        return "GpaParameters(flashRateScaleFactor=$flashRateScaleFactor, framesPerFlash=$framesPerFlash, calibrationFlashes=$calibrationFlashes, prependFlashCount=$prependFlashCount, appendFlashCount=$appendFlashCount, lowerFlashDurationLimit=$lowerFlashDurationLimit, upperFlashDurationLimit=$upperFlashDurationLimit, minMillisDebounce=$minMillisDebounce, maxMillisDebounce=$maxMillisDebounce)"
    }
}
