package com.jallelor.sdk.core.defaults

import app.coroutines.F_2
import kotlinx.coroutines.flow.g_2

internal suspend fun F_2.collectFrames(
    presenter: FaceCapturePresenter,
    desiredWidth: Int,
) {
    // The mask flow is wrapped in TransformedFlow, so only true mask values are passed into g_2.s.
    val latestMask = FaceCapturePresenter.maskFlowOf(presenter)
    val flow = g_2.s(
        TransformedFlow(latestMask),
        FaceCapturePresenter.frameFlowOf(presenter),
        SuspendCollector(null),
    )
    flow.collect(FrameCollector(presenter, desiredWidth))
}
