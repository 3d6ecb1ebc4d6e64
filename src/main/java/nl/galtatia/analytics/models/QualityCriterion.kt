/*
 * Pairs a Result outcome with an optional required flag that defaults to null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QualityCriterion(
    @field:SerializedName("required") val required: Boolean? = null,
    @field:SerializedName("result") val result: Result
) {
    @Keep
    enum class Result(val value: String) {
        @SerializedName("PASSED") PASSED("PASSED"),
        @SerializedName("FAILED") FAILED("FAILED"),
        @SerializedName("DEGRADED") DEGRADED("DEGRADED"),
        @SerializedName("DISABLED") DISABLED("DISABLED")
    }
}
