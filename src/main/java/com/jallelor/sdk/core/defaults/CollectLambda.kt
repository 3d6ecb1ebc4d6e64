/*
 * Collects the presenter's constFlowOf flow, handing each value to an ErrorEmitter built on that
 * presenter.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class CollectLambda(private val outer: FaceCapturePresenter) {
    suspend fun invoke(scope: CoroutineScope) {
        FaceCapturePresenter.constFlowOf(outer)
            .collect(ErrorEmitter(outer))
    }
}
