package com.pelmelin.mrz.results

import android.graphics.Bitmap
import androidx.annotation.Keep

/** A feature a capture looked for (MRZ, face image, QR code): whether it was required, found, and its image. */
@Keep
class Feature(
    val isRequired: Boolean,
    val result: Result,
    val image: Bitmap?,
) {
    @Keep
    enum class Result {
        PASSED,
        FAILED,
        DEGRADED
    }
}
