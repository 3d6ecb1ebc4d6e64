/*
 * Builds the processor for a capture: createProcessor assembles a new SensorSession from the
 * settings, a fresh start time and a new recorder, and returns it as FaceHints.
 */
package com.jallelor.sdk.core.frames

import com.jallelor.sdk.core.abstract_feedback.CaptureSettings
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.abstract_feedback.SensorRegistry
import com.jallelor.sdk.core.abstract_feedback.SensorSession
import com.jallelor.sdk.core.abstract_feedback.StateRecorderImpl
import com.jallelor.sdk.core.util.SessionStarted

class Step4_CreateSensorSession : ProcessorFactory {
    override fun createProcessor(captureSettings: CaptureSettings): FaceHints {
        // The registry receives pointCount, then minRange, and the start time is read on each
        // call, not once per factory.
        val session = SensorSession(
            startTime = SessionStarted.sessionStartedNow(),
            sensorManager = SensorRegistry(
                captureSettings.pointCount,
                captureSettings.minRange
            ),
            recorder = StateRecorderImpl()
        )
        // Counters updated on every call.
        val next = invocationCounter + 0x7b
        // invocationCounter stays 1, so next is 1 + 0x7b = 124; the state becomes 124, and the
        // even value skips the throw.
        invocationState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return session
    }

    companion object {
        private var invocationState = 0

        private var invocationCounter = 1
    }
}

/** The processor factory a session uses unless it is handed another. */
typealias DefaultProcessorFactory = Step4_CreateSensorSession
