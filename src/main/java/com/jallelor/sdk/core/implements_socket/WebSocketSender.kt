package com.jallelor.sdk.core.implements_socket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

open class WebSocketSender(private val client: OkHttpClient, private val request: Request) {
    /**
     * Assigned only by connect; calling sendBytes or close first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webSocket: WebSocket

    fun connect(listener: WebSocketListener) {
        webSocket = client.newWebSocket(request, listener)
    }

    fun sendBytes(bytes: ByteArray) {
        webSocket.send(bytes.toByteString())
    }

    fun close(reason: String?) {
        // 1000 is the normal closure status code
        val closed = webSocket.close(1000, reason)
        // Shutting down the dispatcher's executor stops this client from running further calls, so
        // the same OkHttpClient cannot be reused after close.
        client.dispatcher.executorService.shutdown()
        "Stopped websocket client gracefull: " + closed
    }

    fun sendText(text: String?) {
        webSocket.send(text ?: "")
    }

    /**
     * The sender's calls in the SDK's dispatch form; the sum of the two keys picks the call: 0
     * sends bytes, 1 connects with a listener, 2 sends text.
     */
    companion object {
        @JvmStatic
        fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any? {
            val sender = args[0] as WebSocketSender
            when (key + offset) {
                0 -> sender.sendBytes(args[1] as ByteArray)
                1 -> sender.connect(args[1] as WebSocketListener)
                else -> sender.sendText(args[1] as String?)
            }
            return null
        }
    }
}
