/*
 * Forwards each received exception to the session client's onError, first wrapping it with the
 * session context in a DefaultMessageException.
 */
package com.jallelor.sdk.core.session4

import com.jallelor.sdk.api.exception.DefaultMessageException
import kotlin.jvm.internal.Lambda

internal class ExceptionReporter(
    private val socketSession4: SocketSession4
) : Lambda<Unit>(1), (Exception) -> Unit {

    override fun invoke(th: Exception) {
        socketSession4.client.onError(DefaultMessageException(socketSession4.context, th))
    }
}
