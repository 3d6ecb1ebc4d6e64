package com.jallelor.sdk.core.state2

/**
 * The states of a capture's target as the capture screen follows them.
 */
object TargetStates {

    /** Where the face stands against its target (state2.StateMapper maps these to and from CaptureState). */
    enum class Handle {
        HAS_TARGET,
        NO_TARGET,
        FINISHED,
        TOO_CLOSE,
        TOO_FAR
    }

    /** The capture's progress towards the target (0 to 1) and the face's offset from the target's centre. */
    data class CoordinatePair(val x: Double, val y: Double) {
        fun progress(): Double = x
    }
}
