/*
 * Holds one frame's two timing values, a supplementary flag and an optional normalised face
 * rectangle, with equality, hashing and text form written out by hand over those four fields.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.RectF

/**
 * Frame data held together with its timing values and the normalised face rectangle.
 */
class HeldFrameData(
    val startTimeFPS: Long,
    val timestamp: Long,
    val isSupplementary: Boolean,
    val faceRectFNormalised: RectF?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HeldFrameData) {
            return false
        }
        if (startTimeFPS != other.startTimeFPS) {
            return false
        }
        if (timestamp != other.timestamp) {
            return false
        }
        if (isSupplementary != other.isSupplementary) {
            return false
        }
        // A null rectangle equals only another null one, and two instances are equal only when all
        // four fields match.
        return faceRectFNormalised == other.faceRectFNormalised
    }

    override fun hashCode(): Int {
        // Fields fold in order with multiplier 31, for example both times 0, flag true and no
        // rectangle give (0·31+1)·31 = 31.
        var result = startTimeFPS.hashCode() * 31 + timestamp.hashCode()
        // the flag contributes 1 or 0 rather than Boolean's own hash code
        result = (result * 31 + (if (isSupplementary) 1 else 0)) * 31
        return result + (faceRectFNormalised?.hashCode() ?: 0)
    }

    override fun toString(): String {
        // A missing rectangle prints as null.
        return StringBuilder("HeldFrameData(startTimeFPS=").append(startTimeFPS)
            .append(", timestamp=").append(timestamp)
            .append(", isSupplementary=").append(isSupplementary)
            .append(", faceRectFNormalised=").append(faceRectFNormalised)
            .append(')')
            .toString()
    }
}
