/*
 * Supplies the SDK's session pieces for one Android context: session managers, session objects and
 * a signer. createSessionState and instantiate both wrap this factory in a SessionManager, and the
 * first also configures it with the host and streaming URL. createSession ties a new SessionImpl
 * to SessionLauncher's shared session state, UI state flow and start function.
 */
package com.jallelor.sdk.core.registry

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.DefaultSigner
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.defaults.SessionImpl
import com.jallelor.sdk.core.defaults.SuccessState
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.defaults.SessionManager
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.session3.isInstantApp
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.SignerWithState
import com.jallelor.sdk.core.instanceof_chars.SessionHolder
import kotlinx.coroutines.Job

class SessionStarter(private val context: Context) : SessionFactory {

    private val lazyHandler by lazy { SessionHolder(context) }
    /**
     * Builds a new signer on every call, because nothing is cached here.
     */
    override fun getOrientationHandler(): SignerWithState = createFallback()
    override fun getContext() = context
    /**
     * The executor argument is not used, and configure gets null as its last argument.
     */
    override fun createSessionState(
        host: String,
        streamingUrl: String,
        sessionConfig: SessionConfig,
        config: Config,
        executor: Job
    ) = SessionManager(this, config).apply { configure(host, streamingUrl, sessionConfig, null) }

    override fun instantiate(config: Config) = SessionManager(this, config)

    override fun createSession(
        listener: JalleLor.SessionListener,
        host: String,
        token: String,
        config: Config
    ) =
        SessionImpl(
            this,
            listener,
            host,
            token,
            config,
            SessionLauncher.getSessionState(),
            SessionLauncher.getUiStateFlow(),
            SessionLauncher::startSession
        )

    /**
     * Reads the lazy holder, so the SessionHolder is created only when a non-instant app first
     * needs a signer.
     */
    private val throwHandler: SettingsStore get() = lazyHandler

    // An instant app has no key store of its own, so it signs nothing.
    private fun createFallback(): SignerWithState {
        if (isInstantApp(context)) return DefaultSigner(context)
        return SuccessState(context, throwHandler)
    }
}
