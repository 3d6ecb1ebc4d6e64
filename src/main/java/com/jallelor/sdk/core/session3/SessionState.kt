/*
 * Pairs a session with a session event as a value whose equality, hash and text come from those
 * two fields.
 */
package com.jallelor.sdk.core.session3

import com.jallelor.sdk.api.JalleLor

class SessionState(
    val session: JalleLor.Session,
    val state: JalleLor.SessionEvent
) {
    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other !is SessionState) return false

        if (session != other.session) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal pairs always hash alike.
        var result = 31 * session.hashCode() + state.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "SessionState(session=${session}, state=${state})"
    }

    /**
     * dispatch needs a SessionState in args[0], or the cast throws ClassCastException.
     */
    companion object {
        /** The pair's state in the SDK's dispatch form (defaults.ProofFlowCollector passes it on). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, offset: Int, noise: Int): Any = (args[0] as SessionState).state
    }
}
