/*
 * Forwards each emitted value to the controller as a histogram-bitmap command, treating it as a
 * Bitmap.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap

import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.util.computeSimpleName

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class HistogramBitmapCollector(private val scope: CoroutineScope, private val controller: FlowController) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Values arrive untyped; anything that isn't a Bitmap, null included, makes this cast
        // throw.
        val bitmap: Bitmap = value as Bitmap
        val tag: String = scope.computeSimpleName()

        controller.sendCommand(AnimationConfig.Command.HistogramBitmap(bitmap))
    }
}
