package com.jallelor.sdk.core.activity

import android.util.Size
import com.jallelor.sdk.core.util.FlowStates
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the capture screen keeps between its callbacks: its preview size, the frame-rate summary
 * and whether the closing animation has ended.
 */
internal class ScreenState {
    var measure: FlowStates = FlowStates.create()
    private var size: Size? = null
    val endAnimationDone = MutableStateFlow(false)

    fun currentSize(): Size? = size

    fun updateSize(size: Size) {
        this.size = size
    }

    fun setLAEndAnimationFlag(done: Boolean) {
        endAnimationDone.value = done
    }

    /** A switch that is on until it is stopped. */
    class Signal {
        @Volatile
        private var active = true

        fun isActive(): Boolean = active

        fun stop() {
            active = false
        }
    }
}
