package com.jallelor.sdk.core.state2

import android.graphics.RectF
import com.jallelor.sdk.core.camera.FrameSource

/**
 * Sealed, so the compiler requires every subclass to be declared in this package and module.
 */
sealed class DetectionState {
    /**
     * A regular class whose equals, hashCode and toString are overridden by hand, giving it value
     * semantics over its four constructor fields.
     */
    class DetectionFrame(val origin: FrameSource, val visible: Boolean, val index: Int, val rect: RectF? = null) : DetectionState() {

        /**
         * Two frames are equal only when origin, visible, index and rect all match; rect is
         * compared with RectF.equals, so matching coordinates suffice and two null rects count as
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is DetectionFrame) {
                return false
            }
            if (this.origin != other.origin) {
                return false
            }
            if (this.visible != other.visible) {
                return false
            }
            if (this.index != other.index) {
                return false
            }
            if (this.rect != other.rect) {
                return false
            }
            return true
        }

        // Combines the fields with factor 31; the flag counts as 1 or 0, a missing rect as 0.
        override fun hashCode(): Int {
            // Uses the same four fields as equals, so equal frames always get equal hashes.
            var result = origin.hashCode()
            result = result * 31 + (if (visible) 1 else 0)
            result = result * 31 + index.hashCode()
            result = result * 31 + (rect?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "for(int=$origin, for=$visible, do=$index, new=$rect)"
        }
    }
}
