package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Reads a frame every 300 ms for as long as events are pending.
internal suspend fun collectFrames(controller: SessionActivity, coroutineScope: CoroutineScope) {
    // Checked before each wait, so an empty channel reads no frame; a frame is still read after
    // the delay even if events drain meanwhile.
    while (controller.eventChannel.hasPending()) {
        delay(300)
        controller.controller.frameSource.readFrame(controller.sessionState.measure)
    }
}
