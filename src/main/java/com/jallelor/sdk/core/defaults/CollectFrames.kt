package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal suspend fun CoroutineScope.collectFrames(
    presenter: FaceCapturePresenter,
    desiredWidth: Int,
) {
    // The mask flow is wrapped in TransformedFlow, so only true mask values are passed into combine.
    val latestMask = FaceCapturePresenter.maskFlowOf(presenter)
    val flow = combine(
        TransformedFlow(latestMask),
        FaceCapturePresenter.frameFlowOf(presenter),
        SuspendCollector(null),
    )
    flow.collect(FrameCollector(presenter, desiredWidth))
}
