package com.jallelor.sdk.api

import android.content.Context
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.registry.SessionStarter
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session3.SessionLauncher
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

/**
 * The face SDK's entry point: a liveness session against a streaming server, one at a time.
 * createSession makes it (the latest one is getSession()), start() runs it, state reports it.
 */
object JalleLor {

    /** The session's state; final states (isFinal) end it. */
    typealias State = SessionState

    /** A state the session reports, as an event of that session (session3.SessionState pairs the two). */
    typealias SessionEvent = SessionState

    /**
     * A state as the session's result collector (defaults.ResultCollector) sees it (every State is one): whether it ends the session.
     * Serializable, as the app keeps the latest progress in its saved state.
     */
    interface SessionEvent2 : java.io.Serializable {
        fun isFinal(): Boolean
    }

    /** A liveness session for one token, made by createSession. */
    interface Session {
        val uuid: UUID
        val baseUrl: String
        val token: String

        /** The session's state, from Idle through to a final state. */
        val state: StateFlow<State>

        /** Whether the capture screen is up. */
        val uiState: StateFlow<UIState>

        /** Connects and runs the check; a session runs once. */
        fun start()

        /** Ends the session: a running check ends as Canceled. */
        fun cancel()
    }

    /** The capture screen's state. */
    sealed class UIState {
        object Initial : UIState()
        object Started : UIState()
        object Ended : UIState()
    }

    /** A key that signs for the device, with its public half. */
    interface KeyPair {
        fun getPublicKey(): PublicKey
        fun sign(data: ByteArray): ByteArray
    }

    /**
     * What the app sets for a session: the prompt the capture screen shows, and the pins of the
     * server's key (base64 SHA-256 of its SubjectPublicKeyInfo) when it pins them.
     */
    open class SessionListener {
        var title: String? = null
        var certificatePins: Set<String> = emptySet()
    }

    @JvmStatic
    fun createSession(context: Context, url: String, token: String, listener: SessionListener): Session =
        SessionFactory.SessionCreator.create(SessionStarter(context.applicationContext), listener, url, token)
            .also { SessionLauncher.setSession(it) }

    @JvmStatic
    fun getSession(): Session? = SessionLauncher.getSession()
}
