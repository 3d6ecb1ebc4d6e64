/*
 * Finds which of the configured sensor types can actually be registered and publishes that set on
 * stopCondition, then combines signalFlow with a Boolean derived from sourceFlow's subscriber
 * count and passes each distinct result to a SensorFlowEmitter bound to this sampler.
 * registerSensors and unregisterSensors attach and detach fallbackListener for the same types, and
 * doStop detaches it. Coroutine failures are logged and forwarded to errorSink. The companion
 * rescales raw readings per sensor type.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.state2.StaticListener
import com.jallelor.sdk.core.util.ArrayConverter
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class SensorSampler(
    context: Context,
    private val sensorSet: SensorTypes,
    internal val sourceFlow: MutableSharedFlow<Any?>,
    private val stopCondition: MutableStateFlow<Any?>,
    private val errorSink: MutableSharedFlow<Any?>,
    private val signalFlow: StateFlow<Any?>,
    parent: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : StoppableScope(parent, dispatcher), StaticListener {

    /**
     * Null when the service is not a SensorManager; every use goes through ?., so all sensor calls
     * then do nothing.
     */
    private val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    /**
     * Repeated equal Booleans are dropped, so the combine below reacts only when availability
     * flips.
     */
    private val availabilityFlow: Flow<Boolean> = BooleanMappingFlow(sourceFlow.subscriptionCount).distinctUntilChanged()

    private val samplingListener =
        SensorListener()

    /**
     * registerSensors and unregisterSensors both use this one instance, so unregistering detaches
     * exactly what was registered.
     */
    private val fallbackListener = SensorEventForwarder(this)

    init {
        // Runs before collection starts, so stopCondition already holds the usable set by the time
        // the combine below is launched.
        probeSensors()

        launch {
            // combine emits only after both flows have produced a value, and distinctUntilChanged
            // drops repeats of the same combined result.
            combine(
                    signalFlow,
                    availabilityFlow,
                    TimestampPairLambda(null) as suspend (Any?, Boolean) -> Any?
                ).distinctUntilChanged().collect(SensorFlowEmitter(this@SensorSampler))
        }
    }

    // A delay of 0 leaves the sensors unregistered
    internal fun registerSensors(delay: Long) {
        when (delay) {
            0L -> Unit
            else -> {
                val TAG = SimpleNameHelper.computeSimpleName(this)

                // Types with no default sensor are skipped; the delay goes to registerListener via
                // toInt(), so values outside Int range wrap.
                sensorSet.types.forEach { type: Int ->
                    sensorManager?.getDefaultSensor(type)?.also { sensor ->
                        sensorManager.registerListener(fallbackListener, sensor, delay.toInt())
                    }
                }
            }
        }
    }

    // Registers and immediately unregisters each sensor to find out which ones are usable,
    // then publishes the usable set
    private fun probeSensors() {
        val available = mutableSetOf<Int>()
        // A type is added only when registerListener returns true; types with no default sensor
        // are never added.
        sensorSet.types.forEach { type: Int ->
            sensorManager?.getDefaultSensor(type)?.also { sensor ->
                if (sensorManager.registerListener(samplingListener, sensor, SensorManager.SENSOR_DELAY_NORMAL))
                    SimpleNameHelper.computeSimpleName(this).also { tag ->
                        "SensorSampling: Sensor Available=${sensor.name}".also { message ->
                            available.add(type)
                        }
                    }
                // Unregistering happens whether or not registration succeeded.
                sensorManager.unregisterListener(samplingListener, sensor)
            }
        }
        // On a MutableStateFlow tryEmit always succeeds and replaces the value; if nothing
        // registers, an empty set is published.
        stopCondition.tryEmit(SensorTypes(available))
    }

    internal fun unregisterSensors() {
        val TAG = SimpleNameHelper.computeSimpleName(this)
        sensorSet.types.forEach { type: Int ->
            sensorManager?.getDefaultSensor(type)?.also { sensor ->
                sensorManager.unregisterListener(fallbackListener, sensor)
            }
        }
    }

    override fun doStop() {
        unregisterSensors()
    }

    override fun handleCoroutineException(e: Throwable) {
        val TAG = SimpleNameHelper.computeSimpleName(this)
        AppLogger.log(TAG, "Unhandled coroutine exception ${e}")
        // tryEmit never suspends, so whether the error is kept depends on errorSink's buffer and
        // subscribers.
        errorSink.tryEmit(e)
    }

    companion object {
        // Sensor types whose readings are divided by 9.81
        private val sensorTypes = setOf(
            10, 9, 1, 4
        )

        /**
         * Types in sensorTypes are scaled element by element, e.g. 19.62 becomes 2.0; other types
         * other than rotation vector are returned as the same array.
         */
        internal fun convertForSensor(sensorType: Int, fs: FloatArray): FloatArray {
            return when (sensorType) {
                in sensorTypes -> fs.map { it / 9.81f }.toFloatArray()
                Sensor.TYPE_ROTATION_VECTOR -> ArrayConverter.convert(fs)
                else -> fs
            }
        }
    }
}
