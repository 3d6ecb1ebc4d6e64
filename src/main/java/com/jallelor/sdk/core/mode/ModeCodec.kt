/*
 * Converts between Frame values and their lowercase text names "genuine_presence" and "liveness".
 * Both directions go through one dispatch method, which picks parsing or formatting from an
 * integer selector computed from three int arguments.
 */
package com.jallelor.sdk.core.mode

import com.jallelor.sdk.core.quality.Frame

object ModeCodec {
    @JvmStatic
    fun nameOf(frame: Frame): String = dispatch(arrayOf<Any?>(frame), -64314273, 64314273, System.currentTimeMillis().toInt()) as String

    @JvmStatic
    fun parseMode(name: String?): Frame? = dispatch(arrayOf<Any?>(name), 1469573234, -1469573233, System.currentTimeMillis().toInt()) as Frame?

    // Chooses parsing or formatting from the selector arguments.
    @JvmStatic
    fun dispatch(args: Array<Any?>, arg1: Int, arg2: Int, arg3: Int): Any? {
        // Only a selector of exactly 1 leads to stringToMode; every other value formats, and
        // formatting needs args[0] to be a Frame.
        val selector = arg1 * 495 + arg2 * -493 + (arg1 or arg2.inv()) * -988 +
            (arg2 or arg1.inv() or arg3.inv()) * 494 +
            ((arg1 or arg2).inv() or (arg3.inv() or arg2).inv() or (arg2.inv() or arg1.inv()).inv()) * 494
        return if (selector == 1) stringToMode(args) else modeToString(args)
    }

    /**
     * This when has no else branch, so it must cover every Frame constant; adding a constant to
     * Frame needs a new branch here.
     */
    private fun modeToString(args: Array<Any?>): Any? = when (args[0] as Frame) {
        Frame.GENUINE_PRESENCE -> "genuine_presence"
        Frame.LIVENESS -> "liveness"
    }

    /**
     * Matching is exact and case-sensitive, so null, "Liveness" or any unknown text gives null
     * rather than an error.
     */
    private fun stringToMode(args: Array<Any?>): Any? = when (args[0] as String?) {
        "genuine_presence" -> Frame.GENUINE_PRESENCE
        "liveness" -> Frame.LIVENESS
        else -> null
    }
}
