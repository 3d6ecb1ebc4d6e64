/*
 * Hosts a preview session whose frame work is delegated to a processor built from the camera and
 * token states. On construction it launches two collectors and then starts the light sensor. The
 * first collector pairs the non-null camera and token states and passes them to a result
 * collector. The second forwards snapshot events. Bitmap, id, score and frame queries go to the
 * current processor, while quality reads the sensor's lux. Coroutine failures become
 * lighting-model error events, and stopping the scope stops the sensor.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.core.camera.CameraApi
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.state3.LightSensorController
import com.jallelor.sdk.core.extends_.ImageSource
import com.jallelor.sdk.core.extends_.PreviewSessionImpl
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.sensor.LightSensorListener
import com.jallelor.sdk.core.session3.ScoreCalculator
import com.jallelor.sdk.core.state2.BitmapProcessor
import com.jallelor.sdk.core.state2.Event
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class SessionController private constructor(
    private val context: Context,
    private val sourceState: StateFlow<Token?>,
    private val errorFlow: MutableSharedFlow<Event.LightingModelError>,
    private val resultState: StateFlow<CameraApi?>,
    private val dataFlow: SharedFlow<Event.SnapshotReady>,
    private val settings: RequestSpec,
    private val callbacks: IconHolder,
    coroutineContext: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
): StoppableScope(coroutineContext, dispatcher), BitmapProcessor {

    /**
     * Stays null until reset succeeds, and every getter that delegates to it returns null until
     * then.
     */
    internal var frameProcessor: ImageSource? = null

    private val motionSensor = LightSensorListener(context)
    /**
     * Wraps this controller and is passed to each new processor as its state host.
     */
    private val stateBridge = DefaultDispatcher(this)

    init {
        launch {
            // combine emits only after both filtered flows have produced a non-null value, then
            // emits again whenever either one changes.
            combine(
                resultState.filterNotNull(),
                sourceState.filterNotNull(),
                defaultFlowLambda
            ).collect(ResultCollector(this@SessionController))
        }

        launch {
            dataFlow.collect(DefaultEventCollector(this@SessionController))
        }

        // Listening starts at construction, and doStop is the only place it is stopped.
        motionSensor.startListening()
    }

    override fun processBitmap(bitmap: Bitmap, faceRegion: FaceRegion?): LightSensorController? =
        frameProcessor?.process(bitmap, faceRegion)

    override fun getSessionId(): String? = frameProcessor?.label

    override fun getScore(): Double? = frameProcessor?.progress

    /**
     * Unlike the other getters, this never depends on the frame processor and is never null.
     */
    override fun getQuality(): Float = motionSensor.lux

    override fun getBitmap(): Bitmap? = frameProcessor?.currentFrame

    override fun doStop() {
        motionSensor.stopListening()
    }

    override fun handleCoroutineException(e: Throwable) {
        // tryEmit does not suspend, so if the flow cannot take the event it is dropped and the
        // false result is ignored.
        errorFlow.tryEmit(Event.LightingModelError(e))
    }

    companion object {

        // Builds the frame processor once both the camera and the token state are available.
        fun SessionController.reset() {
            // If either state is null this returns early and keeps the previous processor. Each
            // successful reset builds a fresh ScoreCalculator from the settings.
            frameProcessor = PreviewSessionImpl(
                context = context,
                cameraApi = resultState.value ?: return,
                tokenValue = (sourceState.value ?: return).tokenValue,
                stateHost = stateBridge,
                calculator = ScoreCalculator(settings),
                iconHolder = callbacks
            )
        }
    }
}
