/*
 * Serves two SessionState values through StateSource via the companion dispatch. getPrimaryState's
 * keys sum to 1 and return first, while getSecondaryState's keys sum to 0 and return second. Each
 * read steps two counters shared by all instances.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.StateSource
import com.jallelor.sdk.core.state.SessionState

class TryPairProvider(private val first: SessionState, private val second: SessionState) :
    StateSource {
    override fun getPrimaryState(): SessionState =
        dispatch(arrayOf<Any?>(this), -1996800509, 1996800510, System.identityHashCode(this)) as SessionState
    override fun getSecondaryState(): SessionState =
        dispatch(arrayOf<Any?>(this), 48734145, -48734145, System.identityHashCode(this)) as SessionState

    companion object {
        private var ondatafetchingFailedActionListener: Int = 0
        private var onCompActionListener: Int = 1

        // a key sum of 1 selects the first state, any other sum the second
        @JvmStatic
        fun dispatch(context: Array<Any?>, second: Int, third: Int, fourth: Int): Any? {
            val notThird = third.inv()
            val neither = (fourth or third).inv()
            // Worked out bit by bit, the test reduces to second + third. fourth has no effect on
            // the choice.
            if (second * -391 + third * -195 + ((notThird or second).inv() or neither) * -196 +
                (third or second) * 392 + ((second.inv() or notThird).inv() or neither) * 196 != 1
            ) {
                return secondOf(context)
            }
            return firstOf(context)
        }

        private fun firstOf(context: Array<Any?>): Any? {
            val provider = context[0] as TryPairProvider
            val count = ondatafetchingFailedActionListener
            // secondOf keeps ondatafetchingFailedActionListener even, so count + 97 is odd and the
            // division by zero for an even next is skipped; for example, count 0 gives 97.
            val next = count + 97
            onCompActionListener = next % 128
            val parity = next % 2
            val state = provider.first
            if (parity == 0) {
                54 / 0
            }
            val flipped = (count and 0x11.inv()) or (count.inv() and 0x11)
            val carry = -(-((count and 0x11) shl 1))
            // The masked sum equals count + 0x11 and overwrites the count + 97 stored above; for
            // example, 0 gives 17, which keeps onCompActionListener odd.
            onCompActionListener = ((flipped and carry) + (flipped or carry)) % 128
            return state
        }

        private fun secondOf(context: Array<Any?>): Any? {
            val provider = context[0] as TryPairProvider
            val count = onCompActionListener
            // Equals count + 0x5b. An odd count such as 17 gives 108, which is even, so secondOf
            // returns second without throwing.
            val next = (count xor 0x5b) + ((count and 0x5b) shl 1)
            ondatafetchingFailedActionListener = next % 128
            val parity = next % 2
            val state = provider.second
            if (parity != 0) {
                throw NullPointerException()
            }
            return state
        }
    }
}
