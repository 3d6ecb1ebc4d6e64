/*
 * Holds an import command made of an integer condition, a string action and a float array, stamped
 * with its creation time. Equality, the hash code and the public getters all pass through one
 * static dispatch, which computes a selector from its key arguments and calls a private helper
 * that casts args[0] back to the command. Each helper advances two counters shared by every
 * instance, and most of them throw or not depending on those counters' parity, so what a call
 * returns depends on the calls made before it. toString also advances the counters, while the
 * internal getters at the end read the fields directly.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.util.TimeSource
import java.util.Arrays

/**
 * The three constructor values are private and can be read only through dispatch or the internal
 * getters, and the array is stored as the reference passed in.
 */
class ImportCommand(private val condition: Int, private val action: String, private val values: FloatArray) {
    /**
     * The timestamp comes from TimeSource.nowMillis and takes part in equals and hashCode. Two
     * commands with equal fields but different timestamps are never equal.
     */
    internal val timestamp: Long = TimeSource.nowMillis()

    companion object {

        // Rolling state counters; certain parities make the accessors throw.
        private var stateStrictfp = 1

        // Both counters stay in 0..127, since each write takes a non-negative sum modulo 128.
        private var stateFinally = 0

        // Routes a call to the member selected by the two key arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
            // The selector combines bitwise NOT and OR terms of first, second and noise with fixed
            // weights, and each public caller passes its identity hash as noise.
            val mixed = (first.inv() or second).inv()
            val notSecond = second.inv()
            val notNoise = noise.inv()
            val selector = first * -1975 + second * 989 + (noise or mixed) * 988 +
                ((first or notNoise).inv() or (notSecond or first).inv()) * -1976 +
                ((notSecond or noise).inv() or mixed or (second or notNoise).inv()) * 988
            // Only results 1 to 5 have their own helper, so any other selector value reads the
            // condition.
            return when (selector) {
                1 -> isEqualTo(args)
                2 -> hashCodeHelper(args)
                3 -> getValuesHelper(args)
                4 -> getTimestampHelper(args)
                5 -> getActionHelper(args)
                else -> getConditionHelper(args)
            }
        }

        // Checks run in this order: identity, exact class, condition, action, array contents, then
        // timestamp, and the first mismatch decides the result.
        private fun isEqualTo(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            val other = args[1]
            // With the initial stateStrictfp of 1, state is (1 + 107) % 128 = 108, so a
            // self-comparison gives next 201 and result true, then after 199, which is odd, so
            // nothing is thrown.
            val state = (stateStrictfp + 0x6b) % 128
            stateFinally = state
            if (command === other) {
                val next = state + 93
                stateStrictfp = next % 128
                val result = next % 2 != 0
                val after = state + 0x5b
                stateStrictfp = after % 128
                if (after % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return result
            }
            val commandClass: Class<*> = command.javaClass
            val otherClass: Class<*>?
            if (other == null) {
                val next = stateStrictfp + 0x6b
                stateFinally = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                otherClass = null
            } else {
                otherClass = other.javaClass
                stateStrictfp = (stateFinally + 0x55) % 128
            }
            if (commandClass != otherClass) {
                val next = stateStrictfp + 7
                stateFinally = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return false
            }
            // This cast cannot fail, because the runtime classes were just found equal.
            val otherCommand = other as ImportCommand
            if (command.condition != otherCommand.condition) {
                stateStrictfp = (stateFinally + 57) % 128
                return false
            }
            if (command.action != otherCommand.action) {
                stateStrictfp = (stateFinally + 0x3f) % 128
                return false
            }
            // Arrays.equals compares floats by their bit patterns, so NaN matches NaN while 0.0
            // and -0.0 differ.
            if (!Arrays.equals(command.values, otherCommand.values)) {
                val next = stateFinally + 39
                stateStrictfp = next % 128
                if (next % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return false
            }
            if (command.timestamp != otherCommand.timestamp) {
                stateFinally = (stateStrictfp + 0x27) % 128
                stateStrictfp = (stateFinally + 111) % 128
                return false
            }
            val next = stateFinally + 5
            stateStrictfp = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return true
        }

        private fun hashCodeHelper(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            stateStrictfp = (stateFinally + 0x71) % 128
            // The fields are folded with the factor 31 in Int arithmetic, which wraps on overflow,
            // and the timestamp adds the Long hash of its upper and lower halves XORed together.
            var result = command.condition * 31 + command.action.hashCode()
            result = result * 31 + Arrays.hashCode(command.values)
            result = result * 31 + command.timestamp.hashCode()
            stateStrictfp = (stateFinally + 9) % 128
            return result
        }

        // Also serves as the fallback for every unmatched selector value.
        private fun getConditionHelper(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            val next = stateFinally + 0x69
            stateStrictfp = next % 128
            val parity = next % 2
            val condition = command.condition
            if (parity == 0) {
                throw NullPointerException()
            }
            return condition
        }

        private fun getActionHelper(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            val next = stateFinally + 0x4d
            stateStrictfp = next % 128
            val parity = next % 2
            val action = command.action
            if (parity == 0) {
                throw NullPointerException()
            }
            return action
        }

        private fun getValuesHelper(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            // The first write to stateFinally is overwritten at once, and the throw depends on
            // stateStrictfp + 69.
            val state = stateStrictfp
            stateFinally = (state + 45) % 128
            val values = command.values
            val next = state + 69
            stateFinally = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            // The caller receives the stored array itself, so changing it changes later results of
            // equals and hashCode.
            return values
        }

        private fun getTimestampHelper(args: Array<Any?>): Any? {
            val command = args[0] as ImportCommand
            val state = (stateStrictfp + 0x37) % 128
            stateFinally = state
            val timestamp = command.timestamp
            val next = state + 9
            stateStrictfp = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return timestamp
        }
    }

    /**
     * Passes the other object as args[1], while the other getters pass only the command itself.
     */
    override fun equals(other: Any?): Boolean = dispatch(arrayOf(this, other), 737570819, -737570818, System.identityHashCode(this)) as Boolean

    override fun hashCode(): Int = dispatch(arrayOf(this), 1510768357, -1510768355, System.identityHashCode(this)) as Int

    fun getAction(): String = dispatch(arrayOf(this), -1637749808, 1637749813, System.identityHashCode(this)) as String

    fun getCondition(): Int = dispatch(arrayOf(this), 1373115949, -1373115949, System.identityHashCode(this)) as Int

    fun getValues(): FloatArray = dispatch(arrayOf(this), -1695818968, 1695818971, System.identityHashCode(this)) as FloatArray

    fun getTimestamp(): Long = dispatch(arrayOf(this), 161548860, -161548856, System.identityHashCode(this)) as Long

    /**
     * Yields, for example, import(if=3, do=run, new=[1.0, 2.0]), which leaves out the timestamp
     * even though equality compares it.
     */
    override fun toString(): String {
        val text = StringBuilder("import(if=").append(condition).append(", do=").append(action).append(", new=")
            .append(Arrays.toString(values)).append(')').toString()
        val next = stateStrictfp + 41
        stateFinally = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    /** The sensor's type, name and values, under the names the motion record reads. */
    internal val element: Int get() = condition
    /**
     * These getters read the fields directly, skipping dispatch and leaving the counters
     * untouched.
     */
    internal val capacity: String get() = action
    internal val delta: FloatArray get() = values
}
