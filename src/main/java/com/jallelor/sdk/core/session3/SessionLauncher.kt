package com.jallelor.sdk.core.session3

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.SessionManager
import com.jallelor.sdk.core.flow2.SessionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's one live session: the latest session created, its manager once it runs, the state and
 * screen state of the session running, and the start function that turns a session's options into its start parameters.
 */
object SessionLauncher {

    private var session: JalleLor.Session? = null
    private var manager: SessionManager? = null
    private val sessionState = MutableStateFlow<JalleLor.State>(SessionState.Idle)
    private val uiState = MutableStateFlow<JalleLor.UIState>(JalleLor.UIState.Initial)

    @JvmStatic
    fun getSession(): JalleLor.Session? = session

    /** A new session replaces the last one; its states start again from Idle. */
    @JvmStatic
    fun setSession(newSession: JalleLor.Session) {
        session = newSession
        manager = null
        sessionState.value = SessionState.Idle
        uiState.value = JalleLor.UIState.Initial
    }

    /** The manager of the session running, through which the capture side sends its messages. */
    @JvmStatic
    fun getSessionManager(): SessionManager? = manager

    fun setSessionManager(running: SessionManager) {
        manager = running
    }

    @JvmStatic
    fun getSessionState(): StateFlow<JalleLor.State> = sessionState

    @JvmStatic
    fun getUiStateFlow(): StateFlow<JalleLor.UIState> = uiState

    /** The running session's state and screen state, as its session manager reports them. */
    fun publish(state: JalleLor.State) {
        sessionState.value = state
    }

    fun publish(state: JalleLor.UIState) {
        uiState.value = state
    }

    /** The same two, as the session's UI listener (defaults.UiController) hands them on through SessionFlow. */
    @JvmStatic
    fun dispatch(state: JalleLor.State) = publish(state)

    @JvmStatic
    fun dispatch(state: JalleLor.UIState) = publish(state)

    /**
     * Starts a session's stream: the parameters its start message carries (the token's features
     * and the options), as JSON text.
     */
    @JvmStatic
    fun startSession(token: Any?, featureSet: Any?, jalleLorOptions: Any?, advancedOptions: Any?): Any? =
        JSONObject()
            .put("features", JSONArray((featureSet as Set<*>).toList()))
            .put("options", JSONObject(jalleLorOptions as Map<*, *>))
            .put("advanced", JSONObject(advancedOptions as Map<*, *>))
            .toString()
}
