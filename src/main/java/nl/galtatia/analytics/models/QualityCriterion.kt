package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * A null required means the requirement was not stated, which is distinct from false.
 */
@Keep
data class QualityCriterion(
    @field:c_2("required") val required: Boolean? = null,
    @field:c_2("result") val result: Result
) {
    /**
     * The annotation names and value strings must match, so serialized names and value stay
     * identical.
     */
    @Keep
    enum class Result(val value: String) {
        @c_2("PASSED") PASSED("PASSED"),
        @c_2("FAILED") FAILED("FAILED"),
        @c_2("DEGRADED") DEGRADED("DEGRADED"),
        @c_2("DISABLED") DISABLED("DISABLED")
    }
}
