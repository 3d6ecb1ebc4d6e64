/*
 * Pairs a failure reason with an optional captured frame and gives value-style equality, hashing
 * and text over both fields.
 */
package com.jallelor.sdk.core.flow2

import android.graphics.Bitmap

class FrameResult(
    val reason: FailureReason2,
    val frame: Bitmap?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameResult) return false

        if (reason != other.reason) return false
        if (frame != other.frame) return false

        return true
    }

    override fun hashCode(): Int {
        var result = reason.hashCode()
        // A null frame adds 0, so results that equals treats as equal, including two with null
        // frames, hash the same.
        result = 31 * result + (frame?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FailureResult(reason=$reason, frame=$frame)"
    }


}
