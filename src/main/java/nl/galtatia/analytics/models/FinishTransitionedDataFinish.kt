package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Holds the reported finish state, which Gson maps from its JSON string through each constant's
 * SerializedName.
 */
@Keep
data class FinishTransitionedDataFinish(
    @SerializedName("state")
    val state: State
) {
    // Enumeration types
    @Keep
    enum class State(val value: String) {
        /**
         * Each constant's name, SerializedName and value are identical, so JSON "BUSY" reads as
         * BUSY.
         */
        @SerializedName("BUSY")
        BUSY("BUSY"),

        @SerializedName("TIMEOUT")
        TIMEOUT("TIMEOUT"),

        @SerializedName("ABORTED_DELETE")
        ABORTED_DELETE("ABORTED_DELETE"),

        @SerializedName("PENDING_WEBHOOK")
        PENDING_WEBHOOK("PENDING_WEBHOOK"),

        @SerializedName("DONE")
        DONE("DONE")
    }
}
