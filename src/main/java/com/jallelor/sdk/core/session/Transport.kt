/*
 * Wraps one OkHttp WebSocket behind the ResponseHandler interface, turning socket events into
 * Callback calls and outgoing text or bytes into WebSocketSender.dispatch calls on the wrapped
 * sender. Events reach a callback only after setListener, which hands dispatch a Forwarder bound
 * to that callback together with the socket. On open, the Forwarder sets the shared connected flag
 * through the companion's launch, and isOpen reads that flag.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.implements_socket.WebSocketSender
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.session4.SocketFactory
import com.jallelor.sdk.core.util.SimpleNameHelper
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * The default sender comes from SocketFactory.openSocket with url and endpoint, evaluated when the
 * Transport is constructed.
 */
internal class Transport(url: String, endpoint: SessionConfig.Endpoint, private val transport: WebSocketSender = SocketFactory.openSocket(url, endpoint)) : ResponseHandler {
    /**
     * Private and set true only by launch when the socket opens, so it stays false if the socket
     * fails before opening.
     */
    private var connected = false

    override fun setListener(callback: ResponseHandler.Callback) {
        this.callback = callback
        // The Forwarder keeps its own reference to this callback, so a later setListener call
        // builds a fresh forwarder rather than retargeting the old one.
        WebSocketSender.dispatch(arrayOf(transport, Forwarder(this, callback)), 947069054, -947069053, System.identityHashCode(transport))
    }
    override fun sendBytes(bytes: ByteArray) {
        // Delegates to forwardBytes, which uses the same dispatch path as sendText but passes the
        // bytes instead of a string.
        forwardBytes(bytes)
    }
    override fun sendText(message: String?) {
        WebSocketSender.dispatch(arrayOf(transport, message), -1142720425, 1142720427, System.identityHashCode(transport))
    }
    /** Closes the socket normally; the listener still hears the close. */
    fun close() {
        transport.close(null)
    }

    override fun isOpen(): Boolean {
        return getConnected()
    }

    private fun getConnected(): Boolean {
        return connected
    }

    private var callback: ResponseHandler.Callback? = null
    /**
     * Relays each WebSocketListener event to the callback it was built with; binary frames arrive
     * as okio ByteString and are copied to a ByteArray before forwarding.
     */
    private inner class Forwarder(private val outer: Transport, private val callback: ResponseHandler.Callback) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            // Runs before callback.onOpen, so isOpen already reports true inside that callback.
            launch(outer)
            SimpleNameHelper.computeSimpleName(arrayOf(this), -976336950, 976336950, System.currentTimeMillis().toInt())
            callback.onOpen()
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            callback.onBytes(bytes.toByteArray())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            callback.onText(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            callback.onClosing(reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            SimpleNameHelper.computeSimpleName(arrayOf(this), -976336950, 976336950, System.currentTimeMillis().toInt())
            callback.onClose()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            SimpleNameHelper.computeSimpleName(arrayOf(this), -976336950, 976336950, System.currentTimeMillis().toInt())
            val errorMsg: String = "Failure: " + t.localizedMessage
            // Uses the throwable's message, or an empty string when it has none, for both the log
            // line and onError.
            val errorCode: String = if (t.message != null) t.message as String else ""
            AppLogger.dispatch(arrayOf(SimpleNameHelper.computeSimpleName(arrayOf(this), -976336950, 976336950, System.currentTimeMillis().toInt()), "Error: " + errorCode), 507898570, -507898569, System.currentTimeMillis().toInt())
            callback.onError(errorCode)
        }
    }

    private fun forwardBytes(bytes: ByteArray) {
        WebSocketSender.dispatch(arrayOf(transport, bytes), -1965485079, 1965485079, System.identityHashCode(transport))
    }

    companion object {
        // Marks the transport as connected once its socket has opened.
        fun launch(transport: Transport) {
            transport.connected = true
        }
    }
}
