package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException

/**
 * Sealed, so a when over Result is exhaustive with Empty, Loading and Error.
 */
sealed class Result {
    object Empty : Result()
    object Loading : Result()
    internal data class Error(val exception: JalleLorException) : Result()
    /** The user left the capture screen. */
    object Cancelled : Result()
}
