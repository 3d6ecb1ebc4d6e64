/*
 * Represents a quality result as four states, and only Success carries frame parameters.
 */
package com.jallelor.sdk.core.quality

/**
 * Callers can read parameters on any outcome without casting, and the other states return null.
 */
internal sealed class Outcome(open val parameters: QualityFrameParameters?) {

    data class Success(override val parameters: QualityFrameParameters) : Outcome(parameters)

    object Idle : Outcome(null)

    object Pending : Outcome(null)

    object Failed : Outcome(null)
}
