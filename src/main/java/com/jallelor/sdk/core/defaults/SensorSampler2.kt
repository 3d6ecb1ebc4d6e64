/*
 * Groups incoming commands into time windows and hands out batches of closed windows. onTimestamp
 * sets the window length and batch size, then subscribes to sampleFlow so that each command passes
 * through recordSample. A command arriving more than one period after its window opened closes
 * that window into a UiStateChanged, which is appended to samples. awaitTimestamp takes the newest
 * closed windows ending before a given time and discards everything up to that point, sharing
 * samples with recordSample under one mutex.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.logging.Diagnostics
import com.jallelor.sdk.core.state2.StaticListener
import com.jallelor.sdk.core.state2.TimestampCallback
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("EXPERIMENTAL_API_USAGE")
class SensorSampler2 internal constructor(
    private val sensor: StaticListener,
    private val clock: MutableStateFlow<Any?>,
    private val errorSink: MutableSharedFlow<Any?>,
    internal val sampleFlow: SharedFlow<Any?>,
    parentJob: Job,
    context: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(parentJob, context), TimestampCallback {
    /**
     * Source of each closed window's sensorId; it is incremented before use, so the first window
     * gets 1.
     */
    private var sequence = 0
    private var samplingPeriod = 0L
    private var sampleLimit: Int? = null
    private var samplingJob: Job? = null
    private var lastTimestamp = 0L
    /**
     * Timestamp of the first command in the open window; 0 means no window is open.
     */
    private var windowStart = 0L
    private var maxSamples = 5
    /**
     * Holds only the latest command per condition in the open window, while pendingCounts records
     * how many commands arrived for it.
     */
    internal var pendingReadings = mutableMapOf<Int, ImportCommand>()
    private var pendingCounts = mutableMapOf<Int, Int>()
    internal val mutex = Mutex()
    internal val samples = mutableListOf<UiStateChanged>()
    override suspend fun awaitTimestamp(since: Long): List<UiStateChanged> {
        var result: List<UiStateChanged> = emptyList()
        mutex.withLock {
            val end = samples.indexOfLast { it.lastTimestampMs < since }
            if (end != -1) {
                // Example: with ten samples, index 7 as the last one older than since, and
                // maxSamples 5, indices 3 to 7 are returned and 8 entries are removed.
                val start = maxOf(0, end - maxSamples + 1)
                // Copying is needed because the removals below would invalidate the subList view.
                result = samples.subList(start, end + 1).toList()
                // Everything up to and including the matched sample is consumed.
                repeat(end + 1) {
                    samples.removeAt(0)
                }
            }
        }
        return result
    }

    override fun onTimestamp(periodMillis: Long, maxSamples: Int) {
        val tag = this::class.simpleName
        this.samplingPeriod = periodMillis
        // The clock gets 500 times the period, so 2000 ms gives 1,000,000.
        clock.tryEmit(periodMillis * 5 * 100)
        this.maxSamples = maxSamples
        this.sampleLimit = maxSamples * 10
        // Cancelling the previous collector keeps a single subscription, so repeated calls don't
        // record each command twice.
        samplingJob?.cancel()
        samplingJob = launch {
            sampleFlow.collect { recordSample(it as ImportCommand) }
        }
    }

    override fun handleCoroutineException(e: Throwable) {
        Diagnostics.AppLogger.log(this::class.simpleName, "Unhandled coroutine exception $e")
        errorSink.tryEmit(e)
    }

    override fun doStop() {
        val tag = this::class.simpleName
        sensor.stop()
    }

    internal suspend fun recordSample(command: ImportCommand) {
        // Commands that arrive before onTimestamp sets a nonzero period are dropped.
        if (samplingPeriod == 0.toLong()) return
        mutex.withLock {
            // Example: with period 1000 and a window opened at 5000, a command at 6000 joins it,
            // while one at 6001 closes it and opens a new window at 6001.
            if (windowStart != 0L && command.getTimestamp() - windowStart > samplingPeriod) {
                sequence++
                val sample = UiStateChanged(sensorId = sequence, firstTimestampMs = windowStart, lastTimestampMs = lastTimestamp, sensorData = pendingReadings.toMutableMap(), sampleCount = pendingCounts.toMap())
                val tag = this::class.simpleName
                pendingCounts = mutableMapOf()
                samples += sample
                // sampleLimit is set by onTimestamp, which must run before any command gets this
                // far.
                if (samples.size > (sampleLimit ?: 0)) {
                    samples.removeAt(0)
                }
                pendingReadings = mutableMapOf()
                windowStart = 0
            }
            if (windowStart == 0L) {
                windowStart = command.getTimestamp()
            }
            lastTimestamp = command.getTimestamp()
            pendingReadings[command.getCondition()] = command
            pendingCounts[command.getCondition()] = (pendingCounts[command.getCondition()] ?: 0) + 1
        }
    }
}
