/*
 * Holds two Stopwatch values and a SessionState and serves them through StateProvider's three
 * getters. Each getter calls the companion dispatch with a key pair whose sum picks the field.
 * getStartState's keys sum to 1, getSessionState's to 2 and getStopState's to 0, giving primary,
 * fallback and secondary in turn. Two counters shared across instances are stepped on every read.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.StateProvider
import com.jallelor.sdk.core.state.SessionState
import com.jallelor.sdk.core.state.Stopwatch

class ThreeWayProvider(
    private val primary: Stopwatch,
    private val secondary: Stopwatch,
    private val fallback: SessionState
) :
    StateProvider {
    override fun getStartState(): Stopwatch =
        dispatch(arrayOf<Any?>(this), -305315254, 305315255, System.identityHashCode(this)) as Stopwatch
    override fun getStopState(): Stopwatch =
        dispatch(arrayOf<Any?>(this), -1854356840, 1854356840, System.identityHashCode(this)) as Stopwatch
    override fun getSessionState(): SessionState =
        dispatch(arrayOf<Any?>(this), 1848537310, -1848537308, System.identityHashCode(this)) as SessionState

    companion object {
        private var ondatafetchingFailedActionListener: Int = 0
        private var onCompActionListener: Int = 1

        // a key sum of 1 selects the primary, 2 the fallback, any other sum the secondary
        @JvmStatic
        fun dispatch(context: Array<Any?>, second: Int, third: Int, fourth: Int): Any? {
            val notFourth = fourth.inv()
            val notFourthOrSecond = notFourth or second
            val notThird = third.inv()
            val notSecond = second.inv()
            // Worked out bit by bit, selector equals second + third. fourth cancels, so the
            // identity hash that callers pass never changes the choice.
            val selector = second * -51 + third * 53 + (notFourthOrSecond or third).inv() * 52 +
                    (notFourthOrSecond.inv() or ((notThird or second).inv() or (notThird or notFourth).inv())) * -52 +
                    ((notSecond or third).inv() or (notFourth or notSecond).inv()) * 52
            if (selector != 1) {
                if (selector != 2) {
                    val provider = context[0] as ThreeWayProvider
                    // On the secondary path, the first write to onCompActionListener is count +
                    // 0x47. It is replaced two lines later by count + 41, and no exception is
                    // possible on this path.
                    val count = ondatafetchingFailedActionListener
                    val common = count and 0x47
                    val rest = -(-((count xor 0x47) or common))
                    onCompActionListener = (((common or rest) shl 1) - (common xor rest)) % 128
                    val stopwatch = provider.secondary
                    onCompActionListener = (count + 41) % 128
                    return stopwatch
                }
                return fallbackOf(context)
            }
            return primaryOf(context)
        }

        private fun primaryOf(context: Array<Any?>): Any? {
            val provider = context[0] as ThreeWayProvider
            // Every write to onCompActionListener is ondatafetchingFailedActionListener plus an
            // odd number. The only write to ondatafetchingFailedActionListener is
            // onCompActionListener plus 67. From the start values of 1 and 0, the first counter
            // therefore stays odd and the second stays even.
            val count = ondatafetchingFailedActionListener
            onCompActionListener = (count + 97) % 128
            val stopwatch = provider.primary
            val shifted = count + 22
            // inv plus doubling equals shifted - 1, so next is count + 21, which is odd for an
            // even count; for example, 0 gives 21 and the method returns primary without throwing.
            val next = shifted.inv() + (shifted shl 1)
            onCompActionListener = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return stopwatch
        }

        private fun fallbackOf(context: Array<Any?>): Any? {
            val provider = context[0] as ThreeWayProvider
            val count = onCompActionListener
            val common = count and 0x43
            val rest = -(-((count xor 0x43) or common))
            // common and rest sum to count + 0x43; for example, 21 + 67 = 88. An odd count gives
            // an even next, so the division by zero below is skipped.
            val next = (common and rest) + (rest or common)
            ondatafetchingFailedActionListener = next % 128
            val parity = next % 2
            val state = provider.fallback
            if (parity != 0) {
                12 / 0
            }
            return state
        }
    }
}
