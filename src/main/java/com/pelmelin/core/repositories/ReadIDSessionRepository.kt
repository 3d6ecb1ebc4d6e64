package com.pelmelin.core.repositories

import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.flows.base.Flow
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler
import app.document.ClientServerSession
import resources.CaChallengeFactory
import resources.PinningResources
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.CertificateException

/**
 * Repository that handles the requesting of an ReadIDSession from the server or for setting up a local ReadIDSession.
 */
@Keep
class ReadIDSessionRepository {

    /**
     * Intended for internal use based on the flow that should be executed. Unless you write your own implementation
     * of the SDK you will not need this but make use of [SessionRepository] instead.
     *
     * @param context           Preferably use ApplicationContext
     * @param flow              The flow to execute
     * @param completionHandler Provides the new read ID session info downloaded from the ReadID server
     * @param errorHandler      Provides error information
     */
    @Throws(IOException::class)
    fun getNewReadIDSession(
        context: Context,
        flow: Flow,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler
    ) {
        // Pinning setup must finish before the session request below, because that request goes
        // out through HttpRequest. Flow pins take precedence over bundled certificates, which take
        // precedence over pins from string resources.
        if (flow.shouldUsePinning()) {
            try {
                // Configure SSL pinning via the TLS pins of the flow
                val tlsPins: List<String>? = flow.tlsPins
                if (tlsPins != null) {
                    HttpRequest.configurePinning(tlsPins)
                } else {
                    // Configure SSL pinning from the bundled resources
                    context.resources.openRawResource(CaChallengeFactory.certificates)
                        .use {
                            // An empty raw certificate resource counts as absent, so pinning falls
                            // back to the pin list from resources.
                            if (it.available() > 0) {
                                HttpRequest.pinCertificates(it)
                            } else {
                                // No bundled certificates: use the configured pins.
                                val configuredTlsPins =
                                    context.resources.getStringArray(PinningResources.tlsPins).toList()
                                HttpRequest.configurePinning(configuredTlsPins)
                            }
                        }
                }
            } catch (e: CertificateException) {
                // A certificate failure is reported once through errorHandler, and no session is
                // requested. Only CertificateException is caught here; IOException from reading
                // the resource propagates to the caller.
                errorHandler.onError(e)
                return
            }
        } else {
            // Without pinning, the default socket factory is set.
            HttpRequest.initDefaultSocketFactory()
        }

        val mrtdSessionManager = ConnectorConfiguration()

        try {
            mrtdSessionManager.setBaseUrl(URL(flow.baseURL))
        } catch (e: MalformedURLException) {
            // The MalformedURLException is not kept as the cause, so only the message reaches the
            // caller.
            throw IllegalArgumentException("Malformed URL configuring MRTD session manager")
        }

        // Access key, OAuth token and encryption pins are each applied only when the flow supplies
        // them.
        flow.accessKey?.let { mrtdSessionManager.setAccessKey(it) }
        flow.oAuthToken?.let { mrtdSessionManager.setOAuthToken(it) }
        flow.applicationLevelEncryptionPins?.forEach { mrtdSessionManager.addEncryptionPin(it) }

        // The result arrives asynchronously through completionHandler or errorHandler, not through
        // the return value.
        ClientServerSession.start(context, mrtdSessionManager, completionHandler, errorHandler)
    }
}
