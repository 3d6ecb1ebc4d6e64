/*
 * Wraps each collected error in a DefaultMessageException built with the owner's context, then
 * hands it to the owner's reportError.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.DefaultMessageException
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorHandler2(private val owner: FlowStates) : FlowCollector<Throwable> {
    override suspend fun emit(error: Throwable) {
        owner.reportError(
            DefaultMessageException(owner.createContext(), error)
        )
    }
}
