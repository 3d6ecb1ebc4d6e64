/*
 * Emits a timed sequence of coloured flash events onto a shared flow, one per colour in the
 * prepared range. Each flash lasts a duration derived from the slower of two sampled frame rates.
 * reset() starts a coroutine only while the scope's job is active. Each pass checks the minimum
 * interval since the previous flash, emits the event, waits its duration, and after the
 * calibration flashes also waits framesPerFlash timer frames before re-reading the rates.
 * Exceptions passed to handleCoroutineException are wrapped and published as UiState.Error.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.colour.ColourSequence
import com.jallelor.sdk.core.colour.FlashConfig
import com.jallelor.sdk.core.listeners.CameraHost
import com.jallelor.sdk.core.listeners.FrameSource
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.CoroutineRunner
import com.jallelor.sdk.core.util.MathUtil
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.Job
import kotlin.math.min

internal class FlashingEventProducer private constructor(
    private val context: Context,
    private val config: FlashConfig,
    colourSequence: ColourSequence,
    private val eventFlow: MutableSharedFlow<FlashmarkSource.FlashmarkEvent>,
    private val timer: CoroutineRunner,
    private val errorChannel: MutableSharedFlow<UiState>,
    private val screenSampler: CameraHost,
    private val faceSampler: FrameSource,
    coroutines: Job,
    scopeContext: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(coroutines, scopeContext), FlashmarkSource {

    private val frames = colourSequence.colourRange(config.prependFlashCount, config.appendFlashCount)
    private val frameCount = frames.size
    /**
     * Counts timer frames across the non-calibration flashes: 10 frames, 2 calibration flashes and
     * 3 frames per flash give 8 × 3 = 24.
     */
    private val scale = (frameCount - config.calibrationFlashes) * config.framesPerFlash

    private var previousLuminanceA: Float? = null
    private var previousLuminanceB: Float? = null
    private var lastFlashTime: Long? = null
    /**
     * Starting value in milliseconds, replaced by updateLuminance on its first call because both
     * cached rates start null.
     */
    private var duration = 175

    override fun getFlashNumber() = frameCount

    override fun getFlashDurationMillis() = scale

    override fun reset() {
        startProduce()
    }

    override fun doStop() {
        // Nothing to release
    }

    override fun handleCoroutineException(throwable: Throwable) {
        errorChannel.tryEmit(
            UiState.Error(
                exception = DefaultMessageException(context, throwable)
            )
        )
    }

    private fun startProduce() {
        val running = job.isActive
        if (!running) return
        var flashIndex = 0
        // Computed before launching so the first flash already uses the current rates.
        updateLuminance()
        launch(CoroutineName("produceFlashingEvents")) {
            for (colour in frames) {
                // Runs before the emit, so a flash that comes too soon throws and ends the loop
                // before its event is sent.
                checkFlashRate()
                // Read once so the emitted duration and the delay always agree, even if the field
                // changes later.
                val flashDuration = duration
                eventFlow.emit(
                    FlashmarkSource.FlashmarkEvent(
                        index = flashIndex,
                        colour = colour,
                        durationMillis = flashDuration
                    )
                )
                delay(flashDuration.toLong()) // Wait for the flash duration
                // From the offset index on, each flash also waits on the timer scaleFactor times
                if (flashIndex >= config.calibrationFlashes) {
                    repeat(config.framesPerFlash) {
                        timer.awaitFrame()
                    }
                }
                updateLuminance()
                flashIndex++
            }
        }
    }

    private fun updateLuminance() {
        val screenRate = screenSampler.getFrameRate()
        val faceRate = faceSampler.getFrameRate()
        // Skips recomputing only when both rates equal the cached values.
        if (previousLuminanceA == screenRate && previousLuminanceB == faceRate) return
        previousLuminanceA = screenRate
        previousLuminanceB = faceRate
        // The slower source limits the duration: rates of 30 and 15 give 15, and with a scale
        // factor of 3000 that gives 200 before clamping.
        val smallestLuminance = min(screenRate.toDouble(), faceRate.toDouble()).toFloat()
        // Clamped to the configured limits, then truncated to whole milliseconds.
        duration = MathUtil.clamp(
            (1.0 / smallestLuminance) * config.flashRateScaleFactor,
            config.lowerFlashDurationLimit.toDouble(),
            config.upperFlashDurationLimit.toDouble()
        ).toInt()
    }

    private fun checkFlashRate() {
        val now = System.nanoTime()
        // Converts the elapsed nanoseconds to whole milliseconds, and is null on the first flash.
        val sinceLastStart = lastFlashTime?.let { now - it }?.div(1000000L)
        if (sinceLastStart != null && sinceLastStart < 175L) {
            val m = "Maximum flash rate (175 ms) exceeded, flashing aborted ($sinceLastStart ms)"
            AppLogger.warn(SimpleNameHelper.simpleNameOf(this), "Epilepsy warning! $m")
            throw IllegalStateException(m)
        }
        // Records when this flash passed the check, not when it was emitted.
        lastFlashTime = now
    }

    companion object

}
