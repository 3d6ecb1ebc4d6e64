/*
 * Keeps the latest ambient light reading from the device's default light sensor. The constructor
 * fetches the SensorManager and sensor, startListening registers this object for callbacks,
 * onSensorChanged stores each reading, and getLux returns it. Both of those are synchronized on
 * the instance, so the callback thread and readers share one value. stopListening unregisters. The
 * two static step counters are shared by every instance and rewritten by each method except the
 * constructor.
 */
package com.jallelor.sdk.core.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class LightSensorListener implements SensorEventListener {
    // Control-flow counters; the parity checks on them are opaque predicates
    private static int lightStepA = 0;
    private static int lightStepB = 1;
    private final SensorManager sensorManager;

    private final Sensor lightSensor;
    /**
     * Stays -1 until the first sensor event arrives, so a negative getLux result can mark that no
     * reading has come in yet.
     */
    private float lux = -1f;

    public LightSensorListener(final Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Thrown without a throws clause although the exception is checked
        if (sensorManager == null) throw sneakyThrow(new SensorUnavailableException());
        // getDefaultSensor returns null when the device has no light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    @Override
    public  final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        lightStepB = (lightStepA + 57) % 128;
    }

    @Override
    public  final synchronized void onSensorChanged(final SensorEvent event) {
        final int q = lightStepB;
        lightStepA = (q + 9) % 128;
        // For a light sensor, values[0] is the illuminance in lux.
        this.lux = event.values[0];
        lightStepA = ((q & 17) - ~-(-(q | 17)) - 1) % 128;
    }

    public  final void startListening() {
        int o = lightStepA;
        // (o & 77) + (o | 77) equals o + 77; with o = 0 that is 77, which is odd, so the
        // SENSOR_DELAY_NORMAL branch runs.
        int p = (o & 77) + (o | 77);
        lightStepB = p % 128;
        int u = p % 2;
        if (u != 0) {
            sensorManager.registerListener(this, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.registerListener(this, this.lightSensor, 4);
        }
        int y = lightStepB;
        int mixed = y ^ 97;
        int carry = -(-((y & 97) << 1));
        // This evaluates to y + 97, so with y = 77 lightStepA becomes 174 % 128 = 46.
        int sum = ((mixed | carry) << 1) - (mixed ^ carry);
        lightStepA = sum % 128;
        if ((sum % 2) != 0) {
            throw null;
        }
    }

    public  final void stopListening() {
        int m = lightStepA;
        int o = (m & 69) + (m | 69);
        lightStepB = o % 128;
        sensorManager.unregisterListener(this, this.lightSensor);
        int y = lightStepB ^ 97;
        int carry = -(-((lightStepB & 97) << 1));
        lightStepA = ((y | carry) - ~((y & carry)) - 1) % 128;
    }

    public final synchronized float getLux() {
        int y = lightStepB;
        int sum = (y ^ 35) + ((y & 35) << 1);
        int next = sum % 128;
        lightStepA = next;
        if ((sum % 2) != 0) {
            final float lux = this.lux;
            // Always throws ArithmeticException
            final int z =  61 / 0;
            return lux;
        }
        final float lux2 = this.lux;
        int w = next & 29;
        int x = next ^ 29 | w;
        int total = (w & x) + (x | w);
        lightStepB = total % 128;
        if ((total % 2) != 0) {
            return lux2;
        }
        throw null;
    }

    /**
     * The cast to the erased type T is unchecked, so the checked throwable leaves without a throws
     * clause; returning RuntimeException lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
