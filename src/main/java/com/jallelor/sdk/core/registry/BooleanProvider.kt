/*
 * Supplies ThrottleGate instances through one shared lambda object, sending both invoke and create
 * through the static dispatch, which picks a branch from its integer keys. create's keys reach
 * newGate, which constructs the gate. invoke's keys go through result, which calls dispatch again
 * with create's keys and returns that gate. Two companion counters are rewritten on each pass, and
 * their parity decides whether an exception is thrown.
 */
package com.jallelor.sdk.core.registry

import com.jallelor.sdk.core.defaults.ThrottleGate
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class BooleanProvider : Lambda<ThrottleGate>(0), Function0<ThrottleGate> {
    companion object {
        private var secondaryCounter: Int = 0

        @JvmField
        val instance: BooleanProvider

        private var primaryCounter: Int = 0

        init {
            primaryCounter = 1
            instance = BooleanProvider()
            val current = secondaryCounter
            // secondaryCounter is still 0 here, so mixed is 0x65 = 101. That is odd, so the branch
            // below is skipped and primaryCounter becomes 101.
            val mixed = (current xor 0x65) + ((current and 0x65) shl 1)
            primaryCounter = mixed % 128
            if (mixed % 2 == 0) {
                val trap = 49 / 0
            }
        }

        private fun result(objArr: Array<Any?>): Any? {
            val o = objArr[0] as BooleanProvider
            val current = secondaryCounter
            val masked = current and 0x4d
            val merged = -(-((current xor 0x4d) or masked))
            // These bit operations add 0x4d to secondaryCounter. Starting from 0, next is 77,
            // which is odd, so the first branch is skipped.
            val next = ((masked or merged) shl 1) - (merged xor masked)
            primaryCounter = next % 128
            if (next % 2 == 0) {
                val throttleGate = dispatch(arrayOf<Any?>(o), 1852307950, -1852307949, System.identityHashCode(o)) as ThrottleGate
                throw NullPointerException()
            }
            val throttleGate = dispatch(arrayOf<Any?>(o), 1852307950, -1852307949, System.identityHashCode(o)) as ThrottleGate
            val updated = primaryCounter
            val flipped = updated xor 0x1b
            val carried = (updated and 0x1b) shl 1
            // sum equals primaryCounter + 0x1b. On the first call newGate left primaryCounter at
            // 83, so sum is 110, which is even, and the gate is returned.
            val sum = ((flipped or carried) shl 1) - (carried xor flipped)
            secondaryCounter = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
            return throttleGate
        }

        private fun newGate(objArr: Array<Any?>): Any? {
            val o = objArr[0] as BooleanProvider
            val throttleGate = ThrottleGate()
            val current = secondaryCounter
            // next is secondaryCounter + 0x53, so starting from 0 it is 83, which is odd, and the
            // new gate is returned.
            val next = (current xor 0x53) + ((current and 0x53) shl 1)
            primaryCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return throttleGate
        }

        // The branch is chosen by the sum of the first two keys: exactly 1 builds the result directly.
        @JvmStatic
        fun dispatch(objArr: Array<Any?>, n1: Int, n2: Int, n3: Int): Any? {
            val notSecond = n2.inv()
            val notThird = n3.inv()
            // invoke's keys give -1062566316 + 1062566316 = 0, so invoke goes through result.
            // create's keys give 1, so create reaches newGate.
            if (n1 * 677 + n2 * -675 + (n1 or n3 or notSecond) * -676 + ((notSecond or n1).inv() or (notThird or n1).inv()) * 676
                + ((n1 or n2 or n3).inv() or ((n1.inv() or notSecond).inv() or (notSecond or notThird).inv())) * 676 != 1) {
                return result(objArr)
            }
            return newGate(objArr)
        }
    }

    override fun invoke(): ThrottleGate =
        dispatch(arrayOf<Any?>(this), -1062566316, 1062566316, System.identityHashCode(this)) as ThrottleGate

    fun create(): ThrottleGate =
        dispatch(arrayOf<Any?>(this), 1852307950, -1852307949, System.identityHashCode(this)) as ThrottleGate
}
