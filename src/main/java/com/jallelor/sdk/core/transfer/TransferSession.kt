/*
 * Tracks outstanding transfer requests by a counter-generated id and keeps a timed error callback
 * armed while any of them are unanswered. transfer() takes the next id, optionally registers a
 * success callback and stores a token decoded from the payload, then encodes and sends the
 * payload. ProviderLevel descriptors arrive through the listener installed in init; each one
 * removes its matching callback and reschedules or stops the scheduler. The remaining methods pass
 * straight through to the counter state, the scheduler or the codec.
 */
package com.jallelor.sdk.core.transfer

import com.jallelor.sdk.core.abort.BytesCodec
import com.jallelor.sdk.core.abort.TextDecoder
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.listeners.IntListener
import com.jallelor.sdk.core.payload.Descriptor
import com.jallelor.sdk.core.payload.Payload
import com.jallelor.sdk.core.session.ResponseHandler
import com.jallelor.sdk.core.sync.ChunkBuffer
import com.jallelor.sdk.core.sync.ListenerRegistry
import com.jallelor.sdk.core.sync.PayloadCodec
import com.jallelor.sdk.core.sync.TimedAction
import com.jallelor.sdk.core.sync.TimerScheduler

class TransferSession(
    endpoint: SessionConfig.Endpoint,
    private val retryLimit: Int,
    private val errorListener: (String?) -> Unit,
    private val encoder: BytesCodec,
    private val payloadBuilder: TextDecoder,
    private val sender: ListenerRegistry,
    private val scheduler: TimedAction = TimerScheduler(endpoint.timeoutSeconds * 1000),
    private val clock: PayloadCodec = ChunkBuffer()
) {

    private val store = CounterState()
    private var sessionToken: String? = null
    // Callbacks waiting for a provider level, keyed by the request id they were sent with.
    private val pendingCallbacks: MutableMap<Int, (Descriptor.ProviderLevel) -> Unit> = HashMap()

    init {
        // The cast relies on the registry only passing ProviderLevel descriptors to the entry
        // stored under that class key.
        sender.listeners[Descriptor.ProviderLevel::class] = { descriptor: Descriptor ->
            finishRequest(descriptor as Descriptor.ProviderLevel)
        }
    }

    private fun setSessionToken(s: String) {
        sessionToken = s
    }

    private fun registerCallback(key: Int, callback: (Descriptor.ProviderLevel) -> Unit) {
        // A repeated key overwrites the earlier callback, and each call schedules another
        // completion.
        pendingCallbacks[key] = callback
        refresh()
    }

    private fun finishRequest(level: Descriptor.ProviderLevel) {
        val key = level.key
        val callback = pendingCallbacks[key]
        // An unknown key yields a null callback, so nothing is invoked, but the scheduler is still
        // refreshed or stopped.
        pendingCallbacks.remove(key)
        // Keep the timeout running while other requests are still waiting.
        if (pendingCallbacks.isNotEmpty()) refresh() else reset()
        callback?.invoke(level)
    }

    fun transfer(
        payload: Payload,
        response: ResponseHandler,
        progress: IntListener?,
        onSuccess: ((Descriptor.ProviderLevel) -> Unit)?,
        onError: (Exception) -> Unit
    ) {
        // The same key goes into the encoded bytes and the callback map, which lets a reply
        // carrying it find its callback.
        val key = store.getCounter().incrementAndGet()
        if (onSuccess != null) {
            registerCallback(key, onSuccess)
            // This runs after the refresh inside registerCallback, but the scheduled lambda reads
            // sessionToken only when it fires, so it sees this token.
            setSessionToken(payloadBuilder.decode(payload))
        }

        try {
            val bytes = encoder.readBytes(payload, key)
            response.sendBytes(bytes)
            // Progress is reported only after a successful send. On failure, onError runs and any
            // registered callback stays pending.
            progress?.onValue(bytes.size)
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun sendBytes(bytes: ByteArray, onError: (Exception) -> Unit) {
        try {
            sender.onFrame(encoder.encodeBlock(bytes))
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun encryptBytes(bytes: ByteArray, flag: Boolean, s: String): ByteArray = clock.transform(bytes, flag, s)

    fun setDelay(l: Long) {
        clock.setKey(l)
    }

    fun setAttempt(i: Int) {
        store.setOffset(i)
    }

    // The value is given in hundredths.
    fun setProgress(i: Int) {
        // For example, 250 is stored as 2.5.
        store.setRatio(i / 100.0)
    }

    // Schedules the error listener to be called with the current session token.
    fun refresh() {
        scheduler.addCompletion {
            errorListener(sessionToken)
        }
    }

    fun getRetryLimit(): Int = retryLimit

    fun reset() {
        scheduler.stop()
    }

    /**
     * For example, a total of 40 and a capacity of 10 give 40 / 10 * 0.5 = 2.0.
     */
    fun computeAverage(): Double = store.total.toDouble() / store.capacity * 0.5

    fun startSession() {
        store.start()
    }

    fun getElapsedTime(): Long = clock.key

    fun getCount(): Int = store.count

    fun getRatio(): Double = store.getRatio()

    fun completeRequest() {
        store.complete()
    }
}
