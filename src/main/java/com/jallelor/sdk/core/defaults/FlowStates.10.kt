/*
 * Turns each frame's score and bitmap into flow emissions. collectFrames reads both from the
 * bitmap processor. It publishes the score as a stream event when the tolerance check against the
 * last published score returns false. It pushes the bitmap only when the settings store enables
 * bitmap output, and then calls updateAfterFrame.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.core.state2.BitmapProcessor
import com.jallelor.sdk.core.preview.PreviewController
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.util.StoppableScope
import com.jallelor.sdk.core.util.ToleranceComparator
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class FlowStates(
    val context: Context,
    private val activityState: SettingsStore,
    private val eventBus: BitmapProcessor
) : StoppableScope(), TimedValueCallback {

    companion object

    /**
     * Null until the first score is published, so the first comparison is made against null.
     */
    private var lastScore: Double? = null
    val stateFlow = MutableStateFlow<PreviewController.StreamEvent>()
    /**
     * Same object as stateFlow, so score events emitted here reach collectors of both stateFlow
     * and stateView.
     */
    private val progressFlow = stateFlow as MutableSharedFlow<PreviewController.StreamEvent>
    private val bitmapSink = MutableStateFlow<Bitmap>()
    private val stateView: SharedFlow<PreviewController.StreamEvent> = stateFlow
    private val bitmapView: SharedFlow<Bitmap> = bitmapSink

    private suspend fun collectFrames() {
        val score = eventBus.currentScore()
        // Only publish a score that differs from the last published one
        if (!ToleranceComparator.dispatch(lastScore, score)) {
            progressFlow.emit(PreviewController.StreamEvent.ScoreEmitter(score))
            // Set only after an emit, so later scores are compared with the last published score
            // rather than the last one read.
            lastScore = score
        }
        if (activityState.isBitmapOutputEnabled()) {
            bitmapSink.emit(eventBus.currentBitmap())
        }
        updateAfterFrame()
    }

}
