/*
 * Reacts to an acknowledgement by telling the session's transfer session it arrived, then passing
 * the session's last liveness value to the client's score callback.
 */
package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.payload.Descriptor
import kotlin.jvm.internal.Lambda

internal class AckReceivedNotifier(
    private val socketSession4: SocketSession4,
    private val isWaitForAck: Boolean
) : Lambda<Unit>(1), (Descriptor.ProviderLevel) -> Unit {

    override fun invoke(providerLevel: Descriptor.ProviderLevel) {
        // The tag and message are built but not logged.
        val tag = SocketSession4.TAG
        val message = "Ack received: " + providerLevel.seqNo
        socketSession4.transferSession.onAckReceived()
        socketSession4.client.onScore(socketSession4.lastLiveness)
        // Only a notifier built with the wait flag set also ends the upload for the client.
        if (isWaitForAck) {
            socketSession4.client.onUploadFinished()
        }
    }
}
