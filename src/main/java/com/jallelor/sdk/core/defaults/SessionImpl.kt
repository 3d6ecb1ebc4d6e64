package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.ResourceFallbackException
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import util.functions.QuadFunction
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import java.util.UUID

/** Bridges session functionality to the public API. */
class SessionImpl(
    internal val factory: SessionFactory,
    internal val listener: JalleLor.SessionListener,
    override val baseUrl: String,
    override val token: String,
    internal val options: Config = Config(),
    private val rawUiState: StateFlow<JalleLor.State>,
    private val rawState: StateFlow<JalleLor.UIState>,
    private val scope: QuadFunction,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(null, context = dispatcher), JalleLor.Session
{
    // Random per instance; equals and hashCode rely only on this value.
    override val uuid: UUID = UUID.randomUUID()

    // Set by the first start and never cleared, so any later start on the same instance throws.
    private var stopping = false
    internal var activeClient: SessionManager? = null

    fun getActiveClient(): SessionManager? = activeClient

    fun setActiveClient(client: SessionManager?) {
        activeClient = client
    }

    override fun start()
    {
        // A session can only be started once
        if (stopping)
            throw ResourceFallbackException(factory.getContext())
        else
            stopping = true

        // Run in the caller's thread up to the launch, so the manager is in place when start()
        // returns: a cancel right after it ends the session
        launch(start = CoroutineStart.UNDISPATCHED) {
            launchNewSession()
        }
    }

    private fun launchNewSession(): Any {
        launch(start = CoroutineStart.UNDISPATCHED) {
            // The host is stored before launch is called, so a cancel that arrives while the
            // launch is still running can already reset it.
            val session = factory.instantiate(options)
            activeClient = session
            // The capture side opens the screen and the camera once the server has accepted the start.
            FaceCapturePresenter(factory.getContext(), this@SessionImpl).start()

            session.launch(baseUrl = baseUrl,
                    token = token,
                    usingSDKLaunch = true,
                    streamingUrl = scope(token, options.featureSet, options.jalleLorOptions, options.advancedOptions),
                    listener = listener)
        }
        return Unit
    }

    // Does nothing before start or after a previous cancel, because the host reference is cleared.
    override fun cancel() {
        activeClient?.onReset()
        activeClient = null
    }

    // Built once on first read and bound to this scope, which begins at Initial until the relay
    // emits.
    override val uiState: StateFlow<JalleLor.UIState> by lazy {
        UiStateRelay(UiStateCollector(rawState.filterNotNull(), this))
            .stateIn(this, SharingStarted.Eagerly, JalleLor.UIState.Initial)
    }

    // Built once on first read and bound to this scope, which begins at the live session's state as the relay
    // emits.
    override val state: StateFlow<JalleLor.State> by lazy {
        StateRelay(SessionStateCollector(rawUiState.filterNotNull(), this))
            .stateIn(this, SharingStarted.Eagerly, if (SessionLauncher.getSession() == this) rawUiState.value else SessionState.Idle)
    }

    override fun doStop() {
        // Nothing to release on stop
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SessionImpl

        return uuid == other.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    // Coroutine failures in this scope are only logged and printed, not rethrown.
    override fun handleCoroutineException(throwable: Throwable) {
        AppLogger.log(SimpleNameHelper.simpleNameOf(this), "Unhandled coroutine exception $throwable")
        throwable.printStackTrace()
    }

    companion object {
        /**
         * The session's start values in the SDK's dispatch form; the sum of the two keys picks one:
         * 16 the server's address, 15 the token.
         */
        @JvmStatic
        fun dispatch(args: Array<Any>, key: Int, offset: Int, noise: Int): Any {
            val session = args[0] as SessionImpl
            return if (key + offset == 16) session.baseUrl else session.token
        }
    }
}
