/*
 * Converts a DeviceNFCLocation into fixed horizontal and vertical touch point offsets for the
 * phone image. The values are fractions rather than whole percentages: left back locations give
 * 0.2 on X, right back locations and FRONT_TOP_LEFT give -0.2, and any location not listed gets 0
 * on that axis.
 */
package app.animation.views

import com.pelmelin.core.animations.TouchPointLocation
import nl.galtatia.nfclocation.DeviceNFCLocation

/**
 * Phone touch point offsets for the given [DeviceNFCLocation].
 */
internal class NfcTouchPointLocation(private val location: DeviceNFCLocation) :
    TouchPointLocation {

    override val offsetXPercentage: Float
        get() {
            return when (location) {
                // For example, BACK_TOP_LEFT yields offsets 0.2 and -0.43, while BACK_MIDDLE_LEFT
                // yields 0.2 and 0.
                DeviceNFCLocation.BACK_TOP_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.2f
                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT -> -0.2f
                else -> 0f
            }
        }

    override val offsetYPercentage: Float
        get() {
            // Top rows map to -0.43, above-middle rows to -0.325 and bottom rows to 0.3, so
            // unlisted middle rows such as BACK_MIDDLE_RIGHT keep a vertical offset of 0.
            return when (location) {
                DeviceNFCLocation.BACK_TOP_MIDDLE,
                DeviceNFCLocation.BACK_TOP_LEFT,
                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT -> -0.43f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> -0.325f
                DeviceNFCLocation.BACK_BOTTOM_MIDDLE,
                DeviceNFCLocation.BACK_BOTTOM_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT -> 0.3f
                else -> 0f
            }
        }


}
