/*
 * Drives the animations of a custom ViewGroup through two nested helper classes. Each class routes
 * every one of its methods into a single static dispatch function. AnimationState holds an enabled
 * flag, an optional ValueAnimator and its host view. Its wrappers pass themselves in an args array
 * with a pair of numbers whose sum picks the branch, so each call goes from wrapper to dispatch
 * and then to an inline branch or an Impl helper. Several branches build animators through
 * AnimatorFactory with a callback that invalidates the host, so each tick causes a redraw.
 * OverlayListener works the same way for an AnimatorSet, and its fallback branch turns an
 * animator's float value into offset and scale updates on ShapePath objects.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.ViewGroup
import com.jallelor.sdk.core.util.AnimatorFactory

/**
 * The view that the nested helpers redraw through invalidate() and pass to AnimationHost.dispatch
 * to get ShapePath objects and a host-driven animator.
 */
class AnimationHost : ViewGroup {
    companion object {
        // Rolling counters mixed on every dispatch
        private var counterState = 1
        private var counterStep = 0
    }

    /**
     * The host reference is fixed at construction. Dispatch branches read enabled (branch 2) and
     * valueAnimator (branch 13).
     */
    class AnimationState(animationHost: AnimationHost) {
        private var enabled = false
        private var valueAnimator: ValueAnimator? = null
        private val host: AnimationHost = animationHost

        private fun buildAnimatorSet(): AnimatorSet {
            // -1754941793 + 1754941803 = 10, so this call lands on buildAnimatorSetImpl. The seed
            // argument plays no part in picking the branch.
            return dispatch(arrayOf(this), -1754941793, 1754941803, System.identityHashCode(this))
                    as AnimatorSet
        }

        private fun buildAnimator(): Animator {
            // -908868262 + 908868279 = 17, which selects buildAnimatorImpl.
            return dispatch(arrayOf(this), -908868262, 908868279, System.identityHashCode(this))
                    as Animator
        }

        private fun createValueAnimator(): ValueAnimator {
            // -1694653464 + 1694653471 = 7, which selects createValueAnimatorImpl.
            return dispatch(
                    arrayOf(this),
                    -1694653464,
                    1694653471,
                    System.identityHashCode(this)
                )
                    as ValueAnimator
        }

        private fun createFloatAnimator(value: Float): ValueAnimator {
            // The pair sums to 8, which selects createFloatAnimatorImpl with value as args[1].
            // Branch 11 reuses this exact pair.
            return dispatch(arrayOf(this, value), -2098048920, 2098048928, System.identityHashCode(this))
                    as ValueAnimator
        }

        private fun createIntAnimator(from: Int, to: Int): ValueAnimator {
            // The pair sums to 9, which selects inline branch 9. It builds an animator from the
            // from and to ints that invalidates the host on each update. Passing from as the seed
            // does not affect the selection.
            return dispatch(arrayOf(this, from, to), 1311234933, -1311234924, from)
                    as ValueAnimator
        }

        private fun createUpdateAnimator(): ValueAnimator {
            // 1766817184 - 1766817179 = 5, which selects inline branch 5: a factory animator whose
            // only argument is the invalidate callback.
            return dispatch(arrayOf(this), 1766817184, -1766817179, System.identityHashCode(this))
                    as ValueAnimator
        }

        private fun createPulseAnimator(): ValueAnimator {
            // 1487832051 - 1487832037 = 14, which selects inline branch 14.
            return dispatch(arrayOf(this), 1487832051, -1487832037, System.identityHashCode(this))
                    as ValueAnimator
        }

        private fun resetState() {
            // The pair sums to 1, which selects resetStateImpl.
            dispatch(arrayOf(this), 807403886, -807403885, System.identityHashCode(this))
        }

        private fun updateState() {
            // The pair sums to 3, which selects updateStateImpl.
            dispatch(arrayOf(this), -1108442685, 1108442688, System.identityHashCode(this))
        }

        fun stopAnimation() {
            // The pair sums to 12, which selects stopAnimationImpl.
            dispatch(arrayOf(this), -637104338, 637104350, System.identityHashCode(this))
        }

        fun startAnimation() {
            // The pair sums to 6, which selects startAnimationImpl.
            dispatch(arrayOf(this), -1339953564, 1339953570, System.identityHashCode(this))
        }

        fun setEnabled(enabled: Boolean) {
            // The pair sums to 4, which selects setEnabledImpl with the flag boxed as args[1].
            dispatch(arrayOf(this, enabled), 45157334, -45157330, System.identityHashCode(this))
        }

        companion object {
            private var counterStep = 0
            private var counterState = 1

            @JvmStatic
            fun createDelayedAnimator(instance: AnimationState): Animator {
                // cmd and mask cancel to 0, which matches no numbered case, so the call falls to
                // else and createDelayedAnimatorImpl. Any sum outside 1 to 17 ends up there too.
                return dispatch(arrayOf(instance), 439930482, -439930482, System.currentTimeMillis().toInt())
                        as Animator
            }

            @JvmStatic
            fun createDelayedValueAnimator(instance: AnimationState): ValueAnimator? {
                // The pair sums to 13, which selects branch 13. That branch returns the stored
                // valueAnimator field, which may be null, hence the nullable cast.
                return dispatch(
                        arrayOf(instance),
                        -1559123233,
                        1559123246,
                        System.currentTimeMillis().toInt()
                    )
                        as ValueAnimator?
            }

            @JvmStatic
            fun applyAnimator(instance: AnimationState, animator: ValueAnimator) {
                // The pair sums to 16, which selects applyAnimatorImpl with the animator as
                // args[1].
                dispatch(arrayOf(instance, animator), 1535316252, -1535316236, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun createScaledAnimator(instance: AnimationState, scale: Float): ValueAnimator {
                // The pair sums to 11, which selects branch 11. That branch re-dispatches with
                // createFloatAnimator's pair, so it yields the same kind of animator as
                // createFloatAnimator(scale).
                return dispatch(arrayOf(instance, scale), 527952781, -527952770, System.currentTimeMillis().toInt())
                        as ValueAnimator
            }

            @JvmStatic
            fun runAnimation(instance: AnimationState) {
                // The pair sums to 15, which selects runAnimationImpl.
                dispatch(arrayOf(instance), 1998227924, -1998227909, System.currentTimeMillis().toInt())
            }

            // The selector expression reduces to cmd + mask
            @JvmStatic
            fun dispatch(args: Array<Any?>, cmd: Int, mask: Int, seed: Int): Any? {
                val maskInverse = mask.inv()
                val enc = cmd * -963 - 964 + mask * 965 + (cmd.inv() or (maskInverse or seed).inv()) * -964 +
                        ((cmd or maskInverse).inv() or (seed.inv() or maskInverse).inv()) * -964
                // Inline branches read args by position and cast them. An args array that is too
                // short or holds the wrong types throws ArrayIndexOutOfBoundsException or
                // ClassCastException here.
                return when (enc) {
                    1 -> resetStateImpl(args)
                    2 -> {
                        val instance = args[0] as AnimationState
                        val state = counterState
                        val step = ((state and 6) + (state or 6) - 1) % 128
                        counterStep = step
                        // The flag is read as it is at this moment. The counter arithmetic around
                        // it uses only counterState and constants, so it never alters the Boolean
                        // returned.
                        val result = instance.enabled
                        val low = step and 0x39
                        val high = -(-(step or 0x39))
                        counterState = (((low or high) shl 1) - (low xor high)) % 128
                        result
                    }

                    3 -> updateStateImpl(args)
                    4 -> setEnabledImpl(args)
                    5 -> {
                        val instance = args[0] as AnimationState
                        val host = instance.host
                        // Each animation tick calls invalidate() so the host redraws. The lambda
                        // captures the host, so it stays referenced for as long as the animator
                        // does.
                        val onUpdate = { _: ValueAnimator -> host.invalidate() }
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(onUpdate),
                            1420623287,
                            -1420623280,
                            System.currentTimeMillis().toInt()
                        ) as ValueAnimator
                        val state = counterState
                        counterStep = (((state or 0x66) shl 1) - (state xor 0x66) - 1) % 128
                        animator
                    }

                    6 -> startAnimationImpl(args)
                    7 -> createValueAnimatorImpl(args)
                    8 -> createFloatAnimatorImpl(args)
                    9 -> {
                        val instance = args[0] as AnimationState
                        // Casting to Number accepts any boxed numeric type. Int, Long or Float
                        // arguments all work, and non-integers are truncated by toInt().
                        val from = (args[1] as Number).toInt()
                        val to = (args[2] as Number).toInt()
                        val host = instance.host
                        val onUpdate = { _: ValueAnimator -> host.invalidate() }
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(from, to, onUpdate),
                            766249967,
                            -766249966,
                            from
                        ) as ValueAnimator
                        val state = counterState
                        val doubled = ((state xor 0x19) or (state and 0x19)) shl 1
                        val negated = -((state.inv() and 0x19) or (state and 0x19.inv()))
                        counterStep = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
                        animator
                    }

                    10 -> buildAnimatorSetImpl(args)
                    11 -> {
                        val instance = args[0] as AnimationState
                        val value = (args[1] as Number).toFloat()
                        val step = counterStep
                        val low = step and 0x4f
                        val high = step or 0x4f
                        counterState = (((low or high) shl 1) - (high xor low)) % 128
                        // Recurses into branch 8 with the same instance and value. counterState is
                        // updated before this call and counterStep after it, so the nested
                        // dispatch sees the state already changed once.
                        val animator = dispatch(
                            arrayOf(instance, value),
                            -2098048920,
                            2098048928,
                            System.identityHashCode(instance)
                        ) as ValueAnimator
                        val state = counterState
                        val flipped = (state and 0xb.inv()) or (state.inv() and 0xb)
                        val carry = -(-((state and 0xb) shl 1))
                        counterStep = (((flipped or carry) shl 1) - (carry xor flipped)) % 128
                        animator
                    }

                    12 -> stopAnimationImpl(args)
                    13 -> {
                        val instance = args[0] as AnimationState
                        val state = counterState
                        val doubled = ((state xor 0x5b) or (state and 0x5b)) shl 1
                        val negated = -((state and 0x5b.inv()) or (state.inv() and 0x5b))
                        counterStep = ((doubled and negated) + (doubled or negated)) % 128
                        // Returns whatever animator is currently stored without creating one. The
                        // result is null if none has been stored.
                        val animator = instance.valueAnimator
                        counterStep = (state + 59) % 128
                        animator
                    }

                    14 -> {
                        val repeatValue = 2
                        val instance = args[0] as AnimationState
                        val host = instance.host
                        val onUpdate = { _: ValueAnimator -> host.invalidate() }
                        // The range 0 to 255, the 2000L and the value 2 passed twice are handed to
                        // AnimatorFactory as they stand. The factory, not this branch, gives them
                        // meaning.
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(0.0f, 255.0f, 2000L, repeatValue, repeatValue, onUpdate),
                            95078983,
                            -95078977,
                            2
                        ) as ValueAnimator
                        val state = counterState
                        val low = state and 0x3b
                        val mixed = (state xor 0x3b) or low
                        counterStep = ((low and mixed) + (mixed or low)) % 128
                        animator
                    }

                    15 -> runAnimationImpl(args)
                    16 -> applyAnimatorImpl(args)
                    17 -> buildAnimatorImpl(args)
                    else -> createDelayedAnimatorImpl(args)
                }
            }

            @JvmStatic
            fun isEnabled(instance: AnimationState): Boolean {
                // The pair sums to 2, which selects branch 2. That branch always returns the
                // Boolean enabled field, so this cast cannot fail.
                return dispatch(arrayOf(instance), -1906612385, 1906612387, System.currentTimeMillis().toInt())
                        as Boolean
            }
        }
    }

    /**
     * Owns an optional AnimatorSet for one host. All its work passes through its companion
     * dispatch, which picks branches by cmd + mask in the same way.
     */
    class OverlayListener(animationHost: AnimationHost) {
        private var animatorSet: AnimatorSet? = null
        private val host: AnimationHost = animationHost

        companion object {
            private var counterStep = 0
            private var counterState = 1

            // The selector expression reduces to cmd + mask
            @JvmStatic
            fun dispatch(args: Array<Any?>, cmd: Int, mask: Int, seed: Int): Any? {
                val maskInverse = mask.inv()
                val seedInverse = seed.inv()
                val enc = cmd * 319 + mask * -317 + ((cmd.inv() or seed).inv() or maskInverse) * -318 +
                        ((maskInverse or seed).inv() or (seedInverse or cmd or mask).inv()) * 318 +
                        ((cmd or mask or seed).inv() or (maskInverse or seedInverse or cmd).inv()) * 318
                return when (enc) {
                    1 -> cancelAnimatorSet(args)
                    2 -> composeAnimatorSet(args)
                    3 -> clearAnimatorSet(args)
                    4 -> createTimedAnimator(args)
                    5 -> createLeadAnimator(args)
                    6 -> playSetImpl(args)
                    7 -> startAnimatorSet(args)
                    else -> {
                        // Fallback reached by any sum outside 1 to 7. It expects args[0] to be the
                        // host and args[1] the animator whose current frame is being applied, so
                        // it works as a per-update handler.
                        val host = args[0] as AnimationHost
                        val animator = args[1] as ValueAnimator
                        val step = counterStep
                        val masked = step and 0x51
                        counterState = (masked + ((step xor 0x51) or masked)) % 128
                        val animatedValue = animator.animatedValue
                        val number: Number?
                        if (animatedValue is Float) {
                            val state = counterState
                            val next = ((state and 0x4b) + (state or 0x4b)) % 128
                            counterStep = next
                            number = animatedValue
                            counterState = (((next and 0x63.inv()) or (next.inv() and 0x63)) + ((next and 0x63) shl 1)) % 128
                        } else {
                            val current = counterStep
                            counterState = (((current or 0x37) shl 1) - (current xor 0x37)) % 128
                            number = null
                        }
                        if (number != null) {
                            val current = counterStep
                            counterState = ((current and 0x3d) + (current or 0x3d)) % 128
                            val value = number.toFloat()
                            // The host is asked for a ShapePath twice through the same call. The
                            // offset goes to the first result and the scale to the second.
                            val offsetShape = AnimationHost.dispatch(
                                arrayOf(host),
                                1937973201,
                                -1937973180,
                                System.currentTimeMillis().toInt()
                            ) as ShapePath
                            // Each offset is half of what is lost when 300 and 400 are scaled by
                            // value. For example, value 0.5 gives (300 - 150) / 2 = 75 and (400 -
                            // 200) / 2 = 100, value 1 gives 0 and 0, and value 0 gives 150 and
                            // 200.
                            ShapePath.dispatch(
                                arrayOf(offsetShape, (300.0f - value * 300.0f) / 2.0f, (400.0f - value * 400.0f) / 2.0f),
                                -2007745828,
                                2007745833,
                                System.identityHashCode(offsetShape)
                            )
                            val scaledShape = AnimationHost.dispatch(
                                arrayOf(host),
                                1937973201,
                                -1937973180,
                                System.currentTimeMillis().toInt()
                            ) as ShapePath
                            // Passes the raw float as the second ShapePath update. The
                            // invalidate() call that follows makes the host redraw with both
                            // changes applied.
                            ShapePath.dispatch(arrayOf(scaledShape, value), -973746178, 973746182, System.identityHashCode(scaledShape))
                            host.invalidate()
                            val state = counterState
                            val low = state and 0x1d
                            val doubled = ((state xor 0x1d) or low) shl 1
                            val negated = -((state or 0x1d) and low.inv())
                            counterStep = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                        }
                        System.currentTimeMillis()
                        System.currentTimeMillis()
                        null
                    }
                }
            }

            @JvmStatic
            fun playSet(instance: OverlayListener) {
                // 756869980 - 756869974 = 6, which selects playSetImpl.
                dispatch(arrayOf(instance), 756869980, -756869974, System.currentTimeMillis().toInt())
            }

            // Plays the lead animator first, then the timed animator together with the host's animator
            private fun composeAnimatorSet(args: Array<Any?>): Any? {
                // Expects args as [OverlayListener, end callback, duration, start delay]. Both
                // numbers are widened to Long, so Int or Long callers both work.
                val instance = args[0] as OverlayListener
                val onEnd = args[1] as Function0<*>
                val duration = (args[2] as Number).toLong()
                val startDelay = (args[3] as Number).toLong()
                // -1827993187 + 1827993192 = 5, so the lead animator comes from
                // createLeadAnimator.
                val leadAnimator = dispatch(
                    arrayOf(instance),
                    -1827993187,
                    1827993192,
                    System.identityHashCode(instance)
                ) as ValueAnimator
                // -1903588717 + 1903588721 = 4, so createTimedAnimator builds this animator from
                // the end callback and the duration.
                val timedAnimator = dispatch(
                    arrayOf(instance, onEnd, duration),
                    -1903588717,
                    1903588721,
                    System.identityHashCode(instance)
                ) as ValueAnimator
                // The host supplies a third animator for the same duration, so it can run
                // alongside the timed one.
                val hostAnimator = AnimationHost.dispatch(
                    arrayOf(instance.host, duration),
                    -1526308662,
                    1526308696,
                    System.currentTimeMillis().toInt()
                ) as ValueAnimator
                val set = AnimatorSet()
                // The start delay applies to the whole set and postpones only the lead animator
                // directly. The other two animators wait for the lead to end.
                set.startDelay = startDelay
                // before() makes the timed animator start only once the lead animator finishes,
                // and with() on the next line starts the host animator at that same moment.
                set.play(leadAnimator).before(timedAnimator)
                set.play(timedAnimator).with(hostAnimator)
                val next = counterStep + 77
                counterState = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return set
            }
        }
    }
}
