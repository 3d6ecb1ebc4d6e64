/*
 * Builds a session state through the owner's SessionFactory from two dispatched strings and a
 * generated SessionConfig, then stores it on the owner and starts it.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session3.SessionTokenGenerator

/**
 * Being a () -> Unit lets this object serve as a no-argument callback.
 */
internal class SessionStarter(private val owner: SessionImpl) : () -> Unit {

    override fun invoke() {
        start()
    }

    // Creates a new session state from the owner's settings, stores it on the owner and starts it
    fun start() {
        val cfg = owner.factory as SessionFactory
        val av1 = SessionImpl.dispatch(arrayOf<Any>(owner), -668125516, 668125532, System.identityHashCode(owner)) as String
        val av2 = SessionImpl.dispatch(arrayOf<Any>(owner), 383768506, -383768491, System.identityHashCode(owner)) as String
        val tkn = SessionTokenGenerator.dispatch(arrayOf<Any?>(owner.listener), 1759389735, -1759389731, System.currentTimeMillis().toInt()) as SessionConfig
        val newSession = cfg.createSessionState(av1, av2, tkn, owner.options, owner.job)
        // The assignment comes before onStart, so activeClient already holds the new state while
        // onStart runs.
        owner.activeClient = newSession
        newSession.onStart()
    }
}
