package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Holds the finish state, serialized under "state".
 */
@Keep
data class FinishTransitionedDataFinish(
    @FieldLabel("state")
    val state: State
) {
    // Enumeration types
    @Keep
    enum class State(val value: String) {
        /**
         * Labels and value strings equal the constant names; renaming a constant must keep them
         * unchanged.
         */
        @FieldLabel("BUSY")
        BUSY("BUSY"),

        @FieldLabel("TIMEOUT")
        TIMEOUT("TIMEOUT"),

        @FieldLabel("ABORTED_DELETE")
        ABORTED_DELETE("ABORTED_DELETE"),

        @FieldLabel("PENDING_WEBHOOK")
        PENDING_WEBHOOK("PENDING_WEBHOOK"),

        @FieldLabel("DONE")
        DONE("DONE")
    }
}
