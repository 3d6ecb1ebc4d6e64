package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.defaults.ImportCommand
import com.jallelor.sdk.core.session3.Formatting
import com.jallelor.sdk.core.util.TimeSource
import java.util.concurrent.atomic.AtomicInteger

/**
 * Per-session recorder of motion samples and face states; every time offset is measured from
 * startTime.
 */
class SensorSession (
    private val startTime: Long,
    private val sensorManager: SensorHub,
    private val recorder: StateRecorder
) : FaceHints {

    /**
     * Report numbers start at 1 and rise by one for each createReport call.
     */
    private val sequence = AtomicInteger()

    init {
        // Recorded at construction so the first report always carries an initial state.
        recorder.addItem(buildState(FaceHints.FaceState.Initialized))
    }

    override fun onEvent(event: ImportCommand) {
        // Send the `ImportCommand` to the sensor manager.
        sensorManager.addSample(buildSample(event))
    }

    override fun handleState(state: FaceHints.FaceState) = dispatchState(state)

    // Builds the report from the collected samples and states, then clears all sources.
    override fun createReport() = FaceHints.Frame(
        frameNumber = sequence.incrementAndGet(),
        timestamp = startTime,
        linAccSeries = sensorManager.samples(SensorHub.SensorType.LinearAcceleration)?.let { Formatting.unmodifiableCopy(it) },
        accSeries = sensorManager.samples(SensorHub.SensorType.Accelerometer)?.let { Formatting.unmodifiableCopy(it) },
        rotSeries = sensorManager.samples(SensorHub.SensorType.RotationVector)?.let { Formatting.unmodifiableCopy(it) },
        gyroSeries = sensorManager.samples(SensorHub.SensorType.Gyroscope)?.let { Formatting.unmodifiableCopy(it) },
        claimStateSeries = recorder.items
    ).apply { flushSources() }

    // Sample time is stored relative to the session start.
    private fun buildSample(event: ImportCommand) = FaceHints.MotionSample(
        event.element,
        event.capacity,
        event.delta,
        (event.timestamp - startTime).toInt()
    )

    /**
     * The offset is narrowed to Int, so a very large gap from startTime wraps.
     */
    private fun buildState(state: FaceHints.FaceState) = FaceHints.ClaimState(
        state,
        (TimeSource.nowMillis() - startTime).toInt(),
    )

    private fun dispatchState(state: FaceHints.FaceState) {
        recorder.addItem(buildState(state))
    }

    private fun flushSources() {
        // Send flush to the sensor manager.
        sensorManager.flush()
        // This runs inside apply, after the frame has already read recorder.items, so that report
        // still holds the states.
        recorder.clear()
    }
}
