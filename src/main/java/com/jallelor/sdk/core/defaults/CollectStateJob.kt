package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter

/** Collects the presenter's break flow and reports each value that passes the filter back to it. */
internal fun collectBreakFlow(presenter: DefaultFaceCapturePresenter): suspend CoroutineScope.() -> Unit = {
    presenter.breakFlow
        .filter { it }
        .collect { presenter.onBreak() }
}
