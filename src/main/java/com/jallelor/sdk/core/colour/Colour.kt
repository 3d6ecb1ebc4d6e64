package com.jallelor.sdk.core.colour

import android.graphics.Color

/**
 * A colour of the flash sequence, as the screen shows it.
 */
enum class Colour(val argb: Int) {
    WHITE(Color.WHITE),
    BLACK(Color.BLACK),
    BLUE(Color.BLUE),
    CYAN(Color.CYAN),
    GREEN(Color.GREEN),
    MAGENTA(Color.MAGENTA),
    RED(Color.RED),
    YELLOW(Color.YELLOW)
}
