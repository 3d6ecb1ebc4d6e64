/*
 * Lists chip verification verdicts as an enum that Gson maps by its SerializedName strings, with
 * value carrying the same label for direct use.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ChipVerificationVerdict(val value: String) {
    @SerializedName("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    @SerializedName("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @SerializedName("PRESENT_NOT_CHECKED")
    PRESENT_NOT_CHECKED("PRESENT_NOT_CHECKED"),
    @SerializedName("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
