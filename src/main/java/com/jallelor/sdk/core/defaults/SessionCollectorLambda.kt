/*
 * Acts as a suspend block over a CoroutineScope that hands the session's context, the session and
 * a new SessionStarter, built on each call, to SessionImpl.getScope's result.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class SessionCollectorLambda(private val session: SessionImpl) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val context: Context = session.factory.getContext()
        SessionImpl.getScope(session).invoke(context, session, SessionStarter(session))
    }
}
