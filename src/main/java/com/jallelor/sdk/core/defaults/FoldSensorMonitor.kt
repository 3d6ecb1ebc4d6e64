/*
 * Watches the device hinge through the hinge-angle sensor. Construction checks the platform and
 * then registers a FoldSensorListener, which writes readings into the caller-supplied foldState
 * flow. doStop unregisters the listener, but only if the earlier registration succeeded.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import com.jallelor.sdk.core.state2.ConfigListener
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.logging.IPVLogI
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job

class FoldSensorMonitor(
    context: Context,
    internal val foldState: MutableStateFlow<Boolean>,
    coroutines: Job,
    scope: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(coroutines, scope), ConfigListener {

    private val packageManager = context.packageManager
    /**
     * True only on API 30+ devices that report the hinge-angle feature; on older releases it logs
     * the version and is false.
     */
    private val hasFoldSensor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
    } else {
        IPVLogI("Fold sensor not available. Needs Android 11+, found ${Build.VERSION.SDK_INT}")
        false
    }
    private val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val sensorListener = FoldSensorListener(this)

    /**
     * Starts equal to hasFoldSensor, so it is true on hinge-capable devices and false otherwise.
     */
    @JvmField
    var isFolded: Boolean = hasFoldSensor

    /**
     * Holds registerListener's result, so a failed registration is never unregistered.
     */
    private var listenerRegistered = false

    init {
        if (hasFoldSensor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The elvis log runs only when the manager or the default hinge sensor is null; a
            // false result from registerListener leaves the flag false without logging.
            sensorManager?.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE)?.let {
                listenerRegistered =
                    sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_NORMAL)
            } ?: IPVLogI("Fold sensor not available. No fold sensor found")
        } else {
            IPVLogI("Fold sensor not available")
        }
    }

    override fun doStop() {
        if (listenerRegistered) {
            sensorManager?.unregisterListener(sensorListener)
        }
    }

    /**
     * Failures in this scope's coroutines are logged under the class's simple name.
     */
    override fun handleCoroutineException(throwable: Throwable) =
        AppLogger.log(SimpleNameHelper.simpleName(this), "Unhandled coroutine exception $throwable")
}
