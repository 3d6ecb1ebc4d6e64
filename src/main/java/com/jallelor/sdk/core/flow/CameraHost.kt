package com.jallelor.sdk.core.flow

import android.util.Size
import com.jallelor.sdk.core.camera.CameraApi
import com.jallelor.sdk.core.contract.SizeProvider
import com.jallelor.sdk.core.util.FlowStates as Measure

class CameraHost(private val flow: SizeProvider) : com.jallelor.sdk.core.listeners.CameraHost {

    override fun setCallback(callback: CameraApi) =
        flow.sizeStore.dispatch(callback)

    override suspend fun capture(measure: Measure) =
        flow.sizeFlow.emit(measure)

    override fun setSupportedSizes(sizes: List<Size>) =
        flow.supportedSizes.dispatch(sizes)

    override fun getState() =
        flow.sizeFlow.value as Measure

    /**
     * Reads the same current sizeFlow value that getState returns, then converts its first figure, the
     * rate, to Float.
     */
    override fun getFrameRate() =
        (flow.sizeFlow.value as Measure).first.toFloat()
}
