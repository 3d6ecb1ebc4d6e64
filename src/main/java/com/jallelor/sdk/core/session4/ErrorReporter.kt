/*
 * Wraps each exception it receives with the session's context in a DefaultMessageException and
 * hands it to the client's error callback.
 */
package com.jallelor.sdk.core.session4

import com.jallelor.sdk.api.exception.DefaultMessageException
import kotlin.jvm.internal.Lambda

internal class ErrorReporter(
    private val socketSession4: SocketSession4
) : Lambda<Unit>(1), (Exception) -> Unit {

    override fun invoke(th: Exception) {
        socketSession4.client.onError(DefaultMessageException(socketSession4.context, th))
    }
}
