package com.jallelor.sdk.core.state2

/**
 * A change the capture screen applies when the session asks for it.
 */
sealed class AnimationConfig {
    /** The screen's brightness, 0 to 1. */
    data class SetBrightness(val brightness: Float) : AnimationConfig()
}
