package nl.galtatia.analytics.utils

import android.content.Context
import android.graphics.Point
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import nl.galtatia.logging.data.Orientation

/**
 * The orientations the NFC read screens log: the screen's (from the display rotation) and the device's physical
 * one (from the orientation sensor's angle), each as the degrees the device is turned counter-clockwise from portrait,
 * as the display's rotation counts them (the sensor's angle counts the other way). Both count from the device's natural
 * orientation: a tablet built to stand in landscape stands in portrait turned 270 degrees.
 */
object ReadIDOrientationHelper {

    private const val FLAT = -1

    /** The display's rotation in degrees from portrait: 0, 90, 180 or 270. */
    fun getScreenDeviceOrientation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        return (when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        } + naturalTurn(context)) % 360
    }

    /** 90 where the display stands in landscape at its rotation 0 (a tablet built so), else 0. */
    @Suppress("DEPRECATION")
    private fun naturalTurn(context: Context): Int {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point().also(display::getRealSize)
        return if (size.x != size.y && (display.rotation % 2 == 0) == (size.x > size.y)) 90 else 0
    }

    /**
     * The sensor's angle snapped to the nearest quarter turn; -1 (unknown) while the device lies flat and the sensor gives no
     * angle. The sensor's 270 (right side up) is the display's 90.
     */
    fun getPhysicalDeviceOrientation(context: Context, orientation: Int): Int =
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) FLAT else (360 - ((orientation + 45) / 90 % 4) * 90 + naturalTurn(context)) % 360

    fun toOrientation(degrees: Int): Orientation = when (degrees) {
        0 -> Orientation.PORTRAIT
        90 -> Orientation.LANDSCAPE_LEFT
        180 -> Orientation.PORTRAIT_UPSIDE_DOWN
        270 -> Orientation.LANDSCAPE_RIGHT
        else -> Orientation.UNKNOWN
    }
}
