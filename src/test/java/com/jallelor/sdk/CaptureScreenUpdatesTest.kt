/*
 * Drives a CaptureSession with hand-fed flows and checks what it writes to the screen flow. A
 * progress pair, a crop rectangle and a Ready event go in, and the replay cache is polled until
 * the expected blur update, crop-area update and Stop all appear. The session runs on a
 * Default-dispatcher scope while the test thread idles the main looper between polls.
 */
package com.jallelor.sdk

import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.core.defaults.CaptureSession
import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.CropRectLA
import com.jallelor.sdk.core.state2.TargetStates.CoordinatePair
import com.jallelor.sdk.core.state2.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The capture screen's updates from a capture (J6): the blur outside the target fades as the
 * capture's progress grows, the target's crop area goes with the preview size and sensor
 * orientation, and the screen's Ready is answered with Stop.
 */
@RunWith(RobolectricTestRunner::class)
class CaptureScreenUpdatesTest {

    @Test
    fun theScreenFollowsTheCapturesProgressAndTarget() {
        // A replay of 16 keeps the test's Ready and the session's answers in the cache, so they
        // can be read later without a live collector.
        val screen = MutableSharedFlow<UiEvent>(replay = 16)
        val progress = MutableSharedFlow<CoordinatePair>(replay = 1)
        val crop = MutableStateFlow<CropRectLA?>(null)
        val scope = CoroutineScope(Dispatchers.Default)
        CaptureSession(screen, progress, crop, MutableStateFlow(Size(640, 480)), MutableStateFlow(270)).start(scope)
        // The expected blur of 0.75 matches 1 minus this pair's first value, 0.25.
        progress.tryEmit(CoordinatePair(0.25, 0.1))
        crop.value = CropRectLA(Rect(192, 120, 448, 360), RectF(0.3f, 0.25f, 0.7f, 0.75f))
        screen.tryEmit(UiEvent.Ready)

        val expected = listOf(
            UiEvent.UpdateUI(listOf(AnimationConfig.Cropped.InnerBlur(0.75f))),
            UiEvent.UpdateUI(listOf(AnimationConfig.Cropped.CropArea(RectF(0.3f, 0.25f, 0.7f, 0.75f), Size(640, 480), 270))),
            UiEvent.Stop
        )
        val end = System.currentTimeMillis() + 5_000
        // containsAll ignores order and extra events, such as the Ready itself.
        while (!screen.replayCache.containsAll(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Cancelling before the assertion stops the session's coroutines even when the check
        // fails.
        scope.cancel()
        assertTrue("${screen.replayCache}", screen.replayCache.containsAll(expected))
    }
}
