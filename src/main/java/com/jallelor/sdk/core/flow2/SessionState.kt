package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.session3.describeException
import com.jallelor.sdk.core.session3.formatTwoDecimals

/**
 * State of an jalleLor session. [isFinal] is set for the states that end the session.
 */
sealed class SessionState(@JvmField var isFinal: Boolean) : JalleLor.SessionEvent2 {

    override fun isFinal(): Boolean = isFinal

    /** The session is idle. */
    object Idle : SessionState(isFinal = false)

    /** The session is starting. */
    object Starting : SessionState(isFinal = false)

    /** The session is initializing. */
    object Initializing : SessionState(isFinal = false)

    /** The session is in progress. */
    data class Progress(val progress: Double, val message: String) :
        SessionState(isFinal = false) {
        /**
         * Declaring this replaces the generated data-class form, keeping the bracketed class-name
         * prefix.
         */
        override fun toString() = super.toString() + " ${formatTwoDecimals(progress)} $message"
    }

    /**
     * The session has completed successfully.
     *
     * @param successResult - the result of the session.
     */
    data class Success(val successResult: FrameResult2) : SessionState(isFinal = true)

    /**
     * The session has failed.
     *
     * @param error - the reason for failure.
     */
    data class Failure2(val error: JalleLorException) : SessionState(isFinal = true) {
        override fun toString() = super.toString() + " ${describeException(error)}"
    }

    /**
     * The check ran to its end and did not pass.
     *
     * @param failureResult - the reason, and the frame it was decided on, if any.
     */
    data class Failure(val failureResult: FrameResult) : SessionState(isFinal = true)

    /**
     * The session has been canceled.
     *
     * @param canceler - who canceled the session.
     */
    data class Canceled(val canceler: Canceler) : SessionState(isFinal = true)

    /** The session has been interrupted. */
    data class Interrupted(val cancelled: Cancelled) : SessionState(isFinal = true) {
        override fun toString() = super.toString() + " ${cancelled.msg}"
    }

    /**
     * The name comes from the runtime class, so a subclass calling super.toString() gets its own
     * name here, e.g. "JalleLorState [Progress]". Success and Canceled are data classes without
     * their own override, so they print their generated data-class form instead.
     */
    override fun toString() = "JalleLorState [${javaClass.simpleName}]"
}
