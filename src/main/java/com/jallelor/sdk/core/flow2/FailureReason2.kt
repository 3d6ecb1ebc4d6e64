package com.jallelor.sdk.core.flow2

/**
 * Why a liveness check that ran to its end did not pass, as the server gives it in its result.
 * A reason the SDK does not know is UNKNOWN.
 */
enum class FailureReason2(val code: String) {
    UNKNOWN("unknown"),
    NO_FACE_FOUND("no_face_found"),
    TOO_FEW_FRAMES("too_few_frames"),
    NOT_LIVE("not_live");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): FailureReason2 = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
