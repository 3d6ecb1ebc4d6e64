/*
 * Runs face detection on one bitmap at a time and reports each pass to a lifecycle listener. Each
 * call stops the timer, signals start, detects, signals reset only when a region is found, then
 * restarts the timer and passes its snapshot and summary to onProcess.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.imaging.FrameTimer
import com.jallelor.sdk.core.listeners.LifecycleListener
import com.jallelor.sdk.core.detection.FrameDetector
import com.jallelor.sdk.core.state2.BitmapCallback
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class BitmapProcessor(
    private val faceSession: LifecycleListener,
    private val frameDetector: FrameDetector,
): BitmapCallback {

    private val frameBuffer: FrameTimer = FrameTimer()
    /**
     * Lets only one process call run at a time, so calls from overlapping frames do not
     * interleave.
     */
    private val mutex: Mutex = Mutex()

    init {
        // The listener gets onStop once at construction, before any frame.
        faceSession.onStop()
    }

    override suspend fun process(bitmap: Bitmap): FaceRegion? = mutex.withLock {
        frameBuffer.stop()
        faceSession.onStart()
        val frameData = frameDetector.detectFace(bitmap)
        if (frameData != null) {
            faceSession.onReset()
        }
        runPipeline()
        return@withLock frameData
    }

    private suspend fun runPipeline() {
        frameBuffer.sample()
        frameBuffer.start()
        val stopwatch = frameBuffer.getSnapshot()
        val remaining = frameBuffer.getSummary()
        faceSession.onProcess(stopwatch, remaining)
    }

}
