package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.throws_window.CameraController

sealed class DimensionConverter private constructor() {
    abstract class Action private constructor() : DimensionConverter() {
        object Idle : Action()
        class Vibrate(
            val vibrateEvent: CameraController.SessionSnapshot
        ) : Action() {

            // The event is compared by reference.
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Vibrate) {
                    return false
                }
                // Identity, not equals(), decides equality, so two Vibrate actions wrapping
                // distinct but equal snapshots stay different and each one still triggers.
                return vibrateEvent === other.vibrateEvent
            }

            /**
             * Identical references give equal hash codes, so this stays consistent with the
             * identity-based equals.
             */
            override fun hashCode(): Int = vibrateEvent.hashCode()

            override fun toString(): String = "Vibrate(vibrateEvent=$vibrateEvent)"
        }
    }
}
