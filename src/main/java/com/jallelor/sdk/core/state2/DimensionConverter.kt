/*
 * Defines a closed set of values a caller can receive. Actions are idle, a vibrate carrying a
 * camera session snapshot, or a record of optional keyword fields. Commands are singleton objects,
 * and GPA values hold a brightness or an optional bitmap. The companion's invoke turns a
 * ServiceState into a list of these values through dispatch, which also computes KeywordInfo
 * equality and hash codes. Each command object updates one of its private counters once, in its
 * init block, when first accessed.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Bitmap
import com.jallelor.sdk.core.throws_window.CameraController

sealed class DimensionConverter private constructor() {
    /**
     * The private constructor lets only the classes nested in Action, namely Idle, Vibrate and
     * KeywordInfo, extend it.
     */
    abstract class Action private constructor() : DimensionConverter() {
        object Idle : Action()
        class Vibrate(
            val vibrateEvent: CameraController.SessionSnapshot
        ) : Action() {

            // The event is compared by reference.
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Vibrate) {
                    return false
                }
                return vibrateEvent === other.vibrateEvent
            }

            /**
             * Identical snapshots give identical hash codes, so two Vibrate values that are equal
             * by reference always hash alike.
             */
            override fun hashCode(): Int = vibrateEvent.hashCode()

            override fun toString(): String = "Vibrate(vibrateEvent=$vibrateEvent)"
        }

        data class KeywordInfo(
            val enabled: Boolean?,
            val count: Int?,
            val ifValue: SlotKey?, val width: Int?,
            val height: Int?, val offset: Int?, val timestamp: Long?
        ) : Action() {
            override fun equals(other: Any?): Boolean {
                // Packs this and other into an array for dispatch; the as cast throws if the
                // result is not a Boolean.
                return dispatch(arrayOf(this, other), -1233749920, 1233749921, System.identityHashCode(this)) as Boolean
            }

            override fun hashCode(): Int {
                return dispatch(arrayOf(this), -1391035362, 1391035365, System.identityHashCode(this)) as Int
            }

            override fun toString(): String {
                // Field labels differ from property names: with enabled=true, count=2 and the rest
                // null the result is "if(do=true, else=2, if=null, for=null, try=null, new=null,
                // int=null)".
                val sb: StringBuilder = StringBuilder("if(do=")
                sb.append(enabled)
                sb.append(", else=")
                sb.append(count)
                sb.append(", if=")
                sb.append(this.ifValue)
                sb.append(", for=")
                sb.append(width)
                sb.append(", try=")
                sb.append(this.height)
                sb.append(", new=")
                sb.append(offset)
                sb.append(", int=")
                sb.append(timestamp)
                sb.append(')')
                val result = sb.toString()
                // Rolling counter update; an even value throws
                val i = seed + 123
                // seed is never written in this class, so i is 123 and round becomes 123.
                round = i % 128
                if (i % 2 == 0) {
                    throw NullPointerException()
                }
                return result
            }

            companion object {
                /**
                 * Shared by every KeywordInfo instance, not held per value.
                 */
                private var seed = 0
                private var round = 1
            }
        }
    }
    /**
     * Each command is a singleton whose init runs once, on first access, so its counter is set
     * just that one time.
     */
    sealed class Command : DimensionConverter() {
        object NewWord : Command() {
            private var seed = 0
            private var round = 1

            init {
                // Rolling counter update
                val i = seed
                // For i = 0 both bit terms reduce to 0x7b, so round becomes 123.
                round = (((i and 0x7b.inv()) or (i.inv() and 0x7b)) + ((i and 0x7b) shl 1)) % 128
            }
        }
        object ForWord : Command() {
            private var round = 1
            private var seed = 0

            init {
                // Rolling counter update
                val i = round
                // The expression equals (i and 0x29) plus (i or 0x29), that is i + 41, so round 1
                // gives seed 42.
                seed = ((i and 0x29) - (-(-(i or 0x29))).inv() - 1) % 128
            }
        }
        object CaseWord : Command() {
            private var seed = 0
            private var round = 1

            init {
                // Rolling counter update
                val i = seed
                // Xor plus the doubled carry adds i and 0x29, so seed 0 gives round 41.
                round = ((i xor 0x29) + ((i and 0x29) shl 1)) % 128
            }
        }
        object ElseWord : Command() {
            private var round = 1
            private var seed = 0

            init {
                // Rolling counter update; an odd result divides by zero
                val i = round
                val i1 = i and 0x31
                val i2 = ((i or 0x31) and i1.inv()) - (i1 shl 1).inv() - 1
                // With round 1, i1 is 1 and i2 is 48 + 3 - 1 = 50, so seed becomes 50.
                seed = i2 % 128
                if (i2 % 2 != 0) {
                    val quotient = 69 / 0
                }
            }
        }
        object ByteWord : Command() {
            private var round = 1
            private var seed = 0

            init {
                // Rolling counter update
                val i = round
                // Twice the or minus the xor adds i and 0x69, so round 1 gives 210 - 104 = 106.
                seed = (((i or 0x69) shl 1) - (i xor 0x69)) % 128
            }
        }

        object CharWord : Command() {
            private var round = 1
            private var seed = 0

            init {
                // Rolling counter update
                val i = round
                val i1 = (i and 0x1d.inv()) or (i.inv() and 0x1d)
                val i2 = (i and 0x1d) shl 1
                // i1 is i xor 0x1d and i2 the doubled carry, so their sum is i + 29; round 1 gives
                // 28 + 2 = 30.
                seed = ((i1 xor i2) + ((i2 and i1) shl 1)) % 128
            }
        }
    }

    /** GPA related values. */
    sealed class Gpa : DimensionConverter() {

        /** Brightness value to apply. */
        data class GpaSetBrightness(val brightness: Float) : Gpa()

        /** Bitmap used for the histogram, if any. */
        data class GpaHistogramBitmap(val bitmap: Bitmap?) : Gpa()
    }

    companion object {
        /**
         * Lacks the operator modifier, so callers write DimensionConverter.invoke(state), not
         * DimensionConverter(state); the cast to the list type is unchecked.
         */
        fun invoke(Variable: ServiceState): List<DimensionConverter> {
            return dispatch(arrayOf(Variable), 82572215, -82572216, System.identityHashCode(this)) as List<DimensionConverter>
        }
    }
}
