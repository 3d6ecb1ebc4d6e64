package com.jallelor.sdk.core.util

import kotlin.math.abs

object ToleranceComparator {
    /**
     * Absolute margin, so it is the same for large and small values.
     */
    private const val TOLERANCE = 1e-7

    private fun compareWithTolerance(a: Double?, b: Double?): Boolean {
        // Two nulls count as matching, while a single null never matches any number.
        if (a == null && b == null) return true
        if (a == null || b == null) return false
        // True when a and b differ, in either direction, by no more than the tolerance
        return abs(a - b) <= TOLERANCE
    }

    @JvmStatic
    fun isWithinTolerance(a: Double?, b: Double?) = compareWithTolerance(a, b)
}
