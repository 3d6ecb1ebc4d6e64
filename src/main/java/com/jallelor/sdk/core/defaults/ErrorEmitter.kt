/*
 * Wraps each collected Throwable in a DefaultMessageException with the presenter's context and
 * dispatches it to that presenter.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.DefaultMessageException

import kotlinx.coroutines.flow.FlowCollector

class ErrorEmitter(
    private val detector: FaceCapturePresenter
) : FlowCollector<Throwable> {

    override suspend fun emit(value: Throwable) {
        detector.dispatch(DefaultMessageException(detector.context, value))
    }
}
