/*
 * Lists the outcomes one data group can have: absent, present but not read, or present with a
 * failed or successful read.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class DgResult(val value: String) {

    /**
     * Gson reads and writes the SerializedName text, which matches each constant's value string.
     */
    @SerializedName("NOT_PRESENT")
    NOT_PRESENT    ("NOT_PRESENT"),

    @SerializedName("PRESENT_NOT_READ")
    PRESENT_NOT_READ ("PRESENT_NOT_READ"),

    @SerializedName("PRESENT_FAILED")
    PRESENT_FAILED ("PRESENT_FAILED"),

    @SerializedName("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),


}
