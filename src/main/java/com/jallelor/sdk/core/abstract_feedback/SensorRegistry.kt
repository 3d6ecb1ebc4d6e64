/*
 * Keeps one HintQueue per motion sensor type and sends every public call through the static
 * dispatch, which picks a handler from three integer keys and an argument array. Registering a
 * sample looks up its sensor type through MotionSample and SensorTypeIndex, finds that type's
 * queue and appends the sample unless it follows the queue's last sample too closely. Listing
 * returns a type's queue contents, and release passes each of the five queues to
 * HintQueue.dispatch in turn. The companion's cursor and phase counters are shared by all
 * instances.
 */
package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.abstract_feedback.SensorHub.SensorType
import com.jallelor.sdk.core.abstract_feedback.SensorHub.SensorType.SensorTypeIndex
import com.jallelor.sdk.core.abstract_feedback.FaceHints.MotionSample

/**
 * queueSize is passed to each of the five queues. maxEntries is used only as the smallest allowed
 * gap between a new sample's timestamp and the last stored one.
 */
class SensorRegistry(
    queueSize: Int,
    private val maxEntries: Int
) : SensorHub {
    /**
     * Fixed at construction with exactly five types. Any other SensorType has no queue, so lookups
     * for it yield null.
     */
    private val entries: Map<SensorType, HintQueue> = mapOf(
            SensorType.Gyroscope to HintQueue("GYROSCOPE", queueSize),
            SensorType.Accelerometer to HintQueue("ACCELEROMETER", queueSize),
            SensorType.Gravity to HintQueue("GRAVITY", queueSize),
            SensorType.LinearAcceleration to HintQueue("LINEAR_ACCELERATION", queueSize),
            SensorType.RotationVector to HintQueue("ROTATION_VECTOR", queueSize)
        )

    /**
     * Passes this registry and the sample as the argument array, with this object's identity hash
     * as the third key.
     */
    override fun registerListener(listener: MotionSample) {
        dispatch(arrayOf<Any?>(this, listener), 680663275, -680663274, System.identityHashCode(this))
    }

    /**
     * Yields null when the type has no queue, and otherwise the list read from that type's queue.
     */
    override fun getListeners(type: SensorType): List<MotionSample>? = dispatch(arrayOf<Any?>(this, type), 1055829972, -1055829970, System.identityHashCode(this)) as List<MotionSample>?

    override fun release() {
        dispatch(arrayOf<Any?>(this), -1208620861, 1208620861, System.identityHashCode(this))
    }

    companion object {
        // Counters that only steer the branches ending in a throw below
        private var cursor = 0
        private var phase = 1

        @JvmStatic
        fun dispatch(args: Array<Any?>, k1: Int, k2: Int, k3: Int): Any? {
            val notK1 = k1.inv()
            val notK2 = k2.inv()
            val notK3 = k3.inv()
            val mixed = (notK1 or k2).inv()
            // The key triple selects the handler: 1 registers, 2 lists, anything else drains
            when (k1 * 615 + k2 * -613 + (k3 or mixed or (notK2 or k1).inv()) * 614 +
                    (mixed or (notK1 or notK3).inv() or (notK3 or k2).inv()) * -1228 +
                    ((k1 or notK3 or k2).inv() or (notK1 or notK2 or notK3).inv()) * 614) {
                1 -> return updateListener(args)
                2 -> return listenersFor(args)
                else -> return drainEntries(args)
            }
        }

        private fun updateListener(args: Array<Any?>): Any? {
            var hasSamples = false
            val self = args[0] as SensorRegistry
            val listener = args[1] as MotionSample
            val step = cursor + 13
            phase = step % 128
            // The sample's sensor type comes back as an Int index, which SensorTypeIndex.dispatch
            // turns into the SensorType key used for entries.
            val typeIndex = MotionSample.dispatch(arrayOf<Any?>(listener), -1017466893, 1017466894, System.identityHashCode(listener)) as Int
            val typeArgs = arrayOfNulls<Any>(1)
            typeArgs[0] = typeIndex
            val queue = self.entries[SensorTypeIndex.dispatch(typeArgs, 995928713, -995928713, typeIndex) as SensorType]
            if (step % 2 == 0) {
                83 / 0
            }
            // A sample whose type has no queue is dropped without being stored.
            if (queue == null) {
                return null
            }
            val samples = HintQueue.dispatch(arrayOf<Any?>(queue), 276412776, -276412776, System.identityHashCode(queue)) as List<*>
            // The gap check needs a previous sample, so it is considered only when the queue is
            // non-empty. It runs only when the counter step is also even; otherwise the sample is
            // appended without comparison.
            if (samples.isNotEmpty()) {
                val next = phase + 97
                cursor = next % 128
                if (next % 2 == 0) {
                    hasSamples = true
                }
            } else {
                cursor = (phase + 79) % 128
            }
            if (hasSamples) {
                cursor = (phase + 55) % 128
                val timestamp = MotionSample.dispatch(arrayOf<Any?>(listener), -1906681273, 1906681278, System.identityHashCode(listener)) as Int
                val lastArgs = arrayOfNulls<Any>(1)
                lastArgs[0] = (HintQueue.dispatch(arrayOf<Any?>(queue), 276412776, -276412776, System.identityHashCode(queue)) as List<*>).last() as MotionSample
                val lastTimestamp = MotionSample.dispatch(lastArgs, -1906681273, 1906681278, System.identityHashCode(lastArgs[0])) as Int
                // Drop a sample that follows the last stored one by less than maxEntries
                if (timestamp - lastTimestamp < self.maxEntries) {
                    phase = (cursor + 71) % 128
                    return null
                }
            }
            // Stores the sample by handing the queue and the sample to HintQueue.dispatch.
            HintQueue.dispatch(arrayOf<Any?>(queue, listener), 1300315572, -1300315570, System.identityHashCode(queue))
            phase = (cursor + 15) % 128
            return null
        }

        private fun listenersFor(args: Array<Any?>): Any? {
            val self = args[0] as SensorRegistry
            val type = args[1] as SensorType
            cursor = (phase + 117) % 128
            val queue = self.entries[type]
            if (queue == null) {
                val step = phase + 7
                cursor = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }
            // Returns the list exactly as HintQueue.dispatch gives it for this queue.
            val list = HintQueue.dispatch(arrayOf<Any?>(queue), 276412776, -276412776, System.identityHashCode(queue)) as List<*>?
            phase = (cursor + 85) % 128
            return list
        }

        private fun drainEntries(args: Array<Any?>): Any? {
            val self = args[0] as SensorRegistry
            val step = cursor + 63
            phase = step % 128
            if (step % 2 == 0) {
                self.entries.entries.iterator()
                throw NullPointerException()
            }
            // Visits the map's five queues in its iteration order and passes each one alone to
            // HintQueue.dispatch.
            val iterator = self.entries.entries.iterator()
            while (iterator.hasNext()) {
                cursor = (phase + 63) % 128
                val localArgs = arrayOfNulls<Any>(1)
                localArgs[0] = iterator.next().value
                HintQueue.dispatch(localArgs, -851015127, 851015128, System.identityHashCode(localArgs[0]))
                cursor = (phase + 125) % 128
            }
            val end = cursor + 97
            phase = end % 128
            if (end % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}
