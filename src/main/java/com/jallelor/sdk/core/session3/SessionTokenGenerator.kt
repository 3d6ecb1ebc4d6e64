package com.jallelor.sdk.core.session3

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.SessionConfig

/**
 * Turns the app's session settings (JalleLor.SessionListener) into the SDK's SessionConfig, in the
 * SDK's dispatch form (the key pair's sum picks the call; 4 is the only one).
 */
object SessionTokenGenerator {
    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any =
        sessionConfigOf(args[0] as JalleLor.SessionListener)

    private fun sessionConfigOf(listener: JalleLor.SessionListener) = SessionConfig(
        listener.title,
        SessionConfig.Endpoint(SessionConfig.DEFAULT_TIMEOUT_SECONDS, listener.certificatePins.map { SessionConfig.CertificatePin(it) })
    )
}
