/*
 * Collects the controller's events; each Ready triggers the controller's ready handler, then a
 * Stop emitted into the same stream.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.UiEvent

import kotlinx.coroutines.flow.FlowCollector

internal class FrameCollection(private val controller: FlowController) {

    internal suspend fun collectFrames() {
        controller.events.collect(Collector(controller))
    }

    private class Collector(private val controller: FlowController) : FlowCollector<UiEvent> {

        override suspend fun emit(value: UiEvent) {
            // Every other event, Stop included, is dropped here.
            if (value !is UiEvent.Ready) return
            controller.onReady()
            controller.events.emit(UiEvent.Stop)
        }
    }
}
