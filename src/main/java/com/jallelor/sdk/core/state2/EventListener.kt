/*
 * Declares a one-method callback that takes a FrameSource and two timeout values; Dispatcher
 * forwards a source to a given listener.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.camera.FrameSource

fun interface EventListener {
    fun handle(source: FrameSource, timeoutInterval: Int, timeoutUnit: Long): Boolean

    // Calls handle with the fixed values 10 and 1000.
    object Dispatcher {
        @JvmStatic
        operator fun invoke(listener: EventListener, next: FrameSource): Boolean =
            listener.handle(next, 10, 1000L)
    }

    companion object
}
