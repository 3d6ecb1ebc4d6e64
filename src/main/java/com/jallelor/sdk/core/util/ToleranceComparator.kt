package com.jallelor.sdk.core.util

object ToleranceComparator {
    /**
     * Absolute margin, so it is the same for large and small values.
     */
    private const val TOLERANCE = 1e-7

    private fun compareWithTolerance(a: Double?, b: Double?): Boolean {
        // Two nulls count as matching, while a single null never matches any number.
        if (a == null && b == null) return true
        if (a == null || b == null) return false
        // One-sided check: true when a exceeds b by no more than the tolerance
        return a - b <= TOLERANCE
    }

    @JvmStatic
    fun isWithinTolerance(a: Double?, b: Double?) = compareWithTolerance(a, b)
}
