package com.jallelor.sdk.core.defaults

import android.graphics.RectF
import com.jallelor.sdk.core.state3.CaptureState
import com.jallelor.sdk.core.state2.DetectionResult

/**
 * A frame region with its capture state. Every new instance takes the next [serial]
 * from a shared counter that starts at 0; the serial plays no part in equality.
 */
class CaptureFrame(val channel: DetectionResult.Face,
                   val bounds: RectF,
                   @JvmField var style: CaptureState,
                   val index: Int,
                   val enabled: Boolean,
                   val count: Int) {

    companion object Sentinel {
        @JvmField
        var instanceCount = 0
    }

    /**
     * also hands back the value read before the increment, so the first frame gets serial 0 and
     * leaves the counter at 1, and the second gets 1.
     */
    val serial = instanceCount.also { instanceCount++ }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureFrame) return false

        if (channel != other.channel) return false
        // RectF.equals compares the four edge coordinates, so separate rectangles with the same
        // edges count as equal.
        if (bounds != other.bounds) return false
        if (style != other.style) return false
        if (index != other.index) return false
        if (enabled != other.enabled) return false
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses the same six fields as equals, so equal frames always hash alike.
        var result = channel.hashCode()
        result = 31 * result + bounds.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + index
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        // Prints the six fields that equals compares but not serial.
        return "for(else=$channel" +
                ", if=$bounds" +
                ", char=$style" +
                ", int=$index" +
                ", for=$enabled" +
                ", do=$count)"
    }
}
