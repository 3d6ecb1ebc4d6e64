/*
 * Converts between TargetStates.Handle and CaptureState through one entry point, route, which
 * evaluates an integer expression over two keys and a seed. Based on that result it sends a
 * one-element argument array either to dispatch (Handle to CaptureState) or to defaultPath
 * (CaptureState to Handle). toTargetState and toFaceState wrap their argument, pass fixed key
 * pairs with the current time as seed, and cast the result. Both mapping methods read and rewrite
 * the shared counters scrambleCounter and phase on each call, and which branches throw depends on
 * those values, so one call affects the next.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.TargetStates.Handle
import com.jallelor.sdk.core.state3.CaptureState

object StateMapper {
    /**
     * Lives in the object, so its value carries over between calls; every write takes a
     * non-negative sum modulo 128, keeping it within 0..127.
     */
    private var scrambleCounter = 0

    /**
     * Starts at 1 and is likewise only assigned non-negative sums modulo 128.
     */
    private var phase = 1

    /**
     * Maps the [Handle] in [args] to its [CaptureState].
     *
     * Whether the call succeeds also depends on the scramble counters: an even
     * entry step fails with an [ArithmeticException].
     */
    private fun dispatch(args: Array<Any?>): Any? {
        val handle = args[0] as Handle?
        val step = scrambleCounter + 1
        phase = step % 128
        val target = handle!!
        // With scrambleCounter at 0, step is 1 and phase becomes 1, so this odd step passes;
        // scrambleCounter 1 would give step 2 and throw.
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        // The when has no else, so as an expression it must cover every Handle value named here.
        return when (target) {
            Handle.HAS_TARGET -> CaptureState.FACE.also {
                // Continuing the example, phase 1 gives scrambleCounter (1 + 91) % 128 = 92.
                scrambleCounter = (phase + 91) % 128
            }
            Handle.NO_TARGET -> CaptureState.NO_FACE.also {
                phase = (scrambleCounter + 21) % 128
            }
            Handle.FINISHED -> CaptureState.FINISHED
                .also {
                    phase = (scrambleCounter + 25) % 128
                }
            Handle.TOO_CLOSE -> CaptureState.TOO_CLOSE_FACE.also {
                scrambleCounter = (phase + 73) % 128
            }
            Handle.TOO_FAR -> CaptureState.TOO_FAR_FACE
                .also {
                    // With scrambleCounter 92, next is 93, which is odd, so TOO_FAR_FACE is
                    // returned and phase becomes 93.
                    val next = scrambleCounter + 1
                    phase = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                }
        }
    }

    /**
     * Maps the [CaptureState] in [args] to its [Handle]; states without a
     * counterpart map to [Handle.NO_TARGET].
     *
     * Some paths fail depending on the scramble counters.
     */
    private fun defaultPath(args: Array<Any?>): Any? {
        val state = args[0] as CaptureState?
        phase = (scrambleCounter + 43) % 128
        return when (state!!) {
            CaptureState.FACE -> Handle.HAS_TARGET
                .also {
                    // With phase 43, scrambleCounter becomes (43 + 71) % 128 = 114.
                    scrambleCounter = (phase + 71) % 128
                }
            CaptureState.NO_FACE -> Handle.NO_TARGET
                .also {
                    scrambleCounter = (phase + 61) % 128
                }
            CaptureState.FINISHED -> Handle.FINISHED
                .also {
                    scrambleCounter = (phase + 25) % 128
                }
            CaptureState.TOO_CLOSE_FACE -> Handle.TOO_CLOSE
                .also {
                    // With scrambleCounter 0, next is 31, which is odd, so TOO_CLOSE is returned
                    // and phase becomes 31.
                    val next = scrambleCounter + 31
                    phase = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                }
            CaptureState.TOO_FAR_FACE -> Handle.TOO_FAR
                .also {
                    val next = scrambleCounter + 71
                    phase = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                }
            else -> Handle.NO_TARGET
                .also {
                    val next = phase + 71
                    scrambleCounter = next % 128
                    if (next % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                }
        }
    }

    /**
     * Picks the mapping direction from the key pair passed in: [dispatch] when the
     * expression evaluates to 1, [defaultPath] otherwise.
     */
    @JvmStatic
    fun route(args: Array<Any?>, key: Int, otherKey: Int, seed: Int): Any? {
        // By De Morgan this equals key and not otherKey.
        val masked = (key.inv() or otherKey).inv()
        val otherInverted = otherKey.inv()
        val seedInverted = seed.inv()
        // Only a sum of exactly 1 reaches dispatch; any other value goes to defaultPath.
        if (key * -1975 + otherKey * 989 + (seed or masked) * 988 +
            ((key or seedInverted).inv() or (otherInverted or key).inv()) * -1976 +
            ((otherInverted or seed).inv() or masked or (otherKey or seedInverted).inv()) * 988 != 1
        ) {
            return defaultPath(args)
        }
        return dispatch(args)
    }

    /**
     * The seed is the low 32 bits of the current time in milliseconds, and the cast requires the
     * chosen path to return a Handle.
     */
    @JvmStatic
    fun toTargetState(state: CaptureState): Handle =
        route(arrayOf(state), 1620568461, -1620568461, System.currentTimeMillis().toInt()) as Handle

    /**
     * Same as toTargetState, but the cast requires a CaptureState result.
     */
    @JvmStatic
    fun toFaceState(state: Handle): CaptureState =
        route(arrayOf(state), 440988978, -440988977, System.currentTimeMillis().toInt()) as CaptureState
}
