package com.jallelor.sdk.core.util

import android.view.Window
import android.view.WindowManager

/**   Hands control of the window's screen brightness back to the system */
fun useSystemBrightness(window: Window) {
    val layoutParams: WindowManager.LayoutParams = window.attributes
    layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    // Changing the returned params alone does not update the window. Reassigning them applies the
    // change.
    window.attributes = layoutParams
}

/**   Clears the FLAG_KEEP_SCREEN_ON from our window */
fun clearKeepScreenOn(window: Window) {
    window.clearFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    )
}


/**   Sets the required screen brightness to the window */
fun setScreenBrightness(
    window: Window,
    screenBrightnessValue: Float
) {

    val layoutParams = window.attributes
    // Values run from 0 to 1. A negative value, such as BRIGHTNESS_OVERRIDE_NONE, defers to the
    // system.
    layoutParams.screenBrightness = screenBrightnessValue //set brightness value here
    window.attributes = layoutParams

}
