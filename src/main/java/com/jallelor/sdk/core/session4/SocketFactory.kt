/*
 * Builds a WebSocketSender for a session: openSocket goes through dispatch to openSocketImpl,
 * which gets an OkHttpClient.Builder, sets the endpoint's connect timeout and pairs the built
 * client with a request aimed at the token string. Each helper passes its arguments to dispatch as
 * an array and casts the result, so a key pair that leads to a branch of another type throws
 * ClassCastException.
 */
package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.implements_socket.WebSocketSender
import com.jallelor.sdk.core.protected_.PinnerFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object SocketFactory {

    /**
     * This object sits at index 0 of the array, so the implementation reads the token and endpoint
     * from indexes 1 and 2.
     */
    fun openSocket(token: String, endpoint: SessionConfig.Endpoint) =
        (dispatch(
            arrayOf(this, token, endpoint),
            -433720690,
            433720691,
            System.identityHashCode(this)
        ) as WebSocketSender)

    private fun buildRequest(token: String) =
        (dispatch(arrayOf(token), 655366561, -655366558, System.currentTimeMillis().toInt()) as Request)

    private fun clientBuilder(token: String, endpoint: SessionConfig.Endpoint) = (dispatch(
        arrayOf(token, endpoint),
        1253014549,
        -1253014547,
        System.currentTimeMillis().toInt()
    ) as OkHttpClient.Builder)

    private fun clientBuilderWithHeaders(
        token: String,
        certificatePins: Set<String>
    ) = (dispatch(
        arrayOf(token, certificatePins),
        474209041,
        -474209041,
        System.currentTimeMillis().toInt()
    ) as OkHttpClient.Builder)

    private fun openSocketImpl(args: Array<out Any?>): Any? {
        val token = args[1] as String
        val endpoint = args[2] as SessionConfig.Endpoint
        // timeoutSeconds is widened to Long and applied only as the connect timeout.
        val client = clientBuilder(token, endpoint)
            .connectTimeout(endpoint.timeoutSeconds().toLong(), TimeUnit.SECONDS)
            .build()
        return WebSocketSender(client, buildRequest(token))
    }

    private fun buildCallBuilder(args: Array<out Any?>): Any? {
        val rawUrl = args[0] as String
        val certPins = args[1] as Set<String>
        // The pins are tied to the host parsed from the URL, not to the full URL.
        return OkHttpClient.Builder().certificatePinner(
            PinnerFactory.createPinner(
                PinnerFactory.CertificatePin(
                    UrlHostParser.getHost(rawUrl),
                    certPins
                )
            )
        )

    }

    private fun collectHeaders(args: Array<out Any?>): Any? {
        val rawUrl = args[0] as String
        val endpoint = args[1] as SessionConfig.Endpoint
        // Collecting the pin strings into a set counts duplicate pins once. An endpoint with no
        // pins gets a plain builder with no pinner.
        val certPins =
            endpoint.certificatePins().map { it.certificatePinString() }.toSet()
        return if (certPins.isNotEmpty()) {
            clientBuilderWithHeaders(rawUrl, certPins)
        } else {
            OkHttpClient.Builder()
        }
    }

    private fun buildRequestImpl(args: Array<out Any?>): Any? {
        val token = args[0] as String
        // The token string is used as the request URL, and OkHttp throws if it cannot parse it.
        // Every request carries the same fixed User-Agent.
        return Request.Builder().url(token)
            .addHeader("User-Agent", "native-face").build()
    }

    // Selects the implementation from the value computed out of the key pair.
    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any? {
        // Only results 1, 2 and 3 reach the first three branches. Any other value falls through to
        // buildCallBuilder.
        return when (key * 934 + offset * -932 + ((key.inv() or noise.inv()).inv() or offset.inv()) * -933 + ((noise.inv() or offset.inv()).inv() or (offset.inv() or key).inv()) * 933 + (key or offset).inv() * 933) {
            1 -> {
                openSocketImpl(args)
            }

            2 -> {
                collectHeaders(args)
            }

            3 -> {
                buildRequestImpl(args)
            }

            else -> buildCallBuilder(args)
        }
    }
}
