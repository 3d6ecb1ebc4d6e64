package com.jallelor.sdk.core.state2

import android.graphics.Bitmap

/**
 * Sealed, so a `when` over its subclasses can be exhaustive without an else branch.
 */
sealed class DimensionConverter {

    /** GPA related values. */
    sealed class Gpa : DimensionConverter() {

        /** Brightness value to apply. */
        data class GpaSetBrightness(val brightness: Float) : Gpa()

        /** Bitmap used for the histogram, if any. */
        data class GpaHistogramBitmap(val bitmap: Bitmap?) : Gpa()
    }
}
