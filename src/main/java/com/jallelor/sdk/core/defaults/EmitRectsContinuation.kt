/*
 * Emits one RectSnapshot into the presenter's longFlowOf flow, built from four rectangles: the
 * source's bounds, output bounds and face target bounds, plus a separate detector rectangle, each
 * cropped with the same filter and clip.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import com.jallelor.sdk.core.state2.SpaceBounds
import com.jallelor.sdk.core.state2.TargetDetails
import com.jallelor.sdk.core.state2.TargetStates.SessionState
import com.jallelor.sdk.core.util.ArrayConverter.MetricsSource
import kotlinx.coroutines.CoroutineScope

internal class EmitRectsContinuation(
    private val outer: FaceCapturePresenter,
    private val source: TargetDetails?,
    private val filter: SpaceBounds,
    private val clip: MetricsSource,
    private val bounds: Rect?,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // A null source or face target sends null bounds to cropRegion, while detector always
        // comes from the bounds parameter rather than from source.
        FaceCapturePresenter.longFlowOf(outer).emit(
            SessionState.RectSnapshot(
                video = FaceCapturePresenter.cropRegion(source?.bounds, filter, clip),
                output = FaceCapturePresenter.cropRegion(source?.outputBounds, filter, clip),
                detector = FaceCapturePresenter.cropRegion(bounds, filter, clip),
                face = FaceCapturePresenter.cropRegion(source?.faceTarget?.bounds, filter, clip),
            ),
        )
    }
}
