/*
 * Hosts a view group whose nested controller coordinates a container animator with a fade animator
 * and an optional secondary animator. Each companion routine takes its arguments as an untyped
 * array whose first slot is the controller, and steps the shared counters crossingFactor and
 * forwardFactor modulo 128 as it goes. startShowAnimation must run before toggleAnimation reads
 * fadeAnimator, since it is the only place that assigns that lateinit field. It then starts an
 * AnimatorSet and marks the controller running. toggleAnimation acts only on a running controller,
 * either cancelling a running fade or starting a secondary animator obtained through dispatch.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup

class AnimationHost @JvmOverloads constructor(context: Context) : ViewGroup(context) {
    /**
     * Wraps the container animator passed in, which getContainerAnimator returns and
     * startShowAnimation plays; its behaviour lives in the companion routines, which receive the
     * instance as the first element of their argument array.
     */
    class AnimationController(private val animator: Animator) {
        /**
         * When true, startShowAnimation plays only the fade animator instead of pairing it with
         * the container animator.
         */
        private var animating = false
        /**
         * Assigned from dispatch in startShowAnimation; reading it before then throws
         * UninitializedPropertyAccessException, so toggleAnimation depends on that call having
         * happened first.
         */
        private lateinit var fadeAnimator: ValueAnimator
        /**
         * Set true once the show animation set starts; toggleAnimation leaves the animators alone
         * unless this is true, and then recomputes it.
         */
        private var running = false
        /**
         * Holds whatever dispatch returned on the last toggle that reached it, possibly null,
         * replacing the previous reference.
         */
        private var secondaryAnimator: ValueAnimator? = null

        /**
         * Companion fields are static, so these counters are shared by every controller instance
         * rather than kept per controller.
         */
        companion object {
            // Counters stepped on every call; their parity picks the trap branches below.
            private var crossingFactor = 1

            /**
             * Each routine derives one counter from the other plus a constant and reduces modulo
             * 128, keeping both below 128 in magnitude.
             */
            private var forwardFactor = 0

            /**
             * On a running controller it picks a new running value, then either cancels a fade
             * still in progress and returns, or asks dispatch for a secondary animator with a 0.3f
             * argument and starts it when one comes back; every return yields null.
             */
            private fun toggleAnimation(args: Array<Any?>): Any? {
                val controller = args[0] as AnimationController
                // From forwardFactor 0 this gives 19; on the running path the value is overwritten
                // before anything reads it.
                crossingFactor = (forwardFactor + 19) % 128
                if (controller.running) {
                    // The new running state is derived from bit arithmetic on the identity hash.
                    val hash = System.identityHashCode(controller)
                    val andMask = 0xee7fc375.toInt() and hash
                    val xorMask = (0xee7fc375.toInt() or hash) and andMask.inv()
                    val invHash = hash.inv()
                    val orMask = (xorMask and andMask) or (xorMask xor andMask)
                    val cleared = (orMask or orMask.inv()) and orMask.inv()
                    val invOr = (0xe22c8345.toInt() and invHash) or (0xe22c8345.toInt() xor invHash)
                    val lowAnd = invOr and 0x11803dcb
                    val lowXor = (invOr or 0x11803dcb) and lowAnd.inv()
                    val lowNor = ((lowXor and lowAnd) or (lowXor xor lowAnd)).inv()
                    val leftProduct = ((cleared and lowNor) or (cleared xor lowNor)) * 497
                    val leftBase = ((leftProduct.inv() and 0x47bc263a) or (0xb843d9c5.toInt() and leftProduct)) -
                        ((leftProduct and 0x47bc263a) shl 1).inv() - 1
                    val negatedHash = hash.inv()
                    val highAnd = 0xee7fc234.toInt() and negatedHash
                    val highXor = (negatedHash or 0xee7fc234.toInt()) and highAnd.inv()
                    val highNor = ((highXor and highAnd) or (highXor xor highAnd)).inv()
                    val bitAnd = highNor and 0x141
                    val bitOr = ((highNor or 0x141) and bitAnd.inv()) or bitAnd
                    val topXor = 0xf3acbfcf.toInt() xor hash
                    val topAnd = hash and 0xf3acbfcf.toInt()
                    val topNor = ((topAnd and topXor) or (topXor xor topAnd)).inv()
                    val mixedXor = (topNor.inv() and bitOr) or (bitOr.inv() and topNor)
                    val mixedAnd = topNor and bitOr
                    val rightProduct = -(-(((mixedAnd and mixedXor) or (mixedXor xor mixedAnd)) * 497))
                    val baseAnd = leftBase and rightProduct
                    val secondHash = System.identityHashCode(controller)
                    val invSecondHash = secondHash.inv()
                    val scaledNor = -(-(((invSecondHash and 0xd14d54c6.toInt()) or
                        ((0x2eb2ab39 and invSecondHash) or (invSecondHash.inv() and 0xd14d54c6.toInt()))).inv() * -560))
                    val offsetSum = (0x9407b049.toInt() and scaledNor) + (scaledNor or 0x9407b049.toInt())
                    val highOr = (0xf16dfcee.toInt() and secondHash) or (0xf16dfcee.toInt() xor secondHash)
                    val scaledClear = ((highOr or highOr.inv()) and highOr.inv()) * -560
                    val complementHash = secondHash.inv()
                    val maskNor = ((complementHash and 0x1eda1313) or (complementHash xor 0x1eda1313)).inv()
                    val maskXor = (maskNor.inv() and 0xc10544c4.toInt()) or (0x3efabb3b and maskNor)
                    val maskAnd = maskNor and 0xc10544c4.toInt()
                    val animator: ValueAnimator
                    // Both outcomes store the same fade animator and make the same counter step,
                    // so the comparison only decides whether running stays true or becomes false.
                    if (baseAnd - ((rightProduct xor leftBase) or baseAnd).inv() - 1
                        <= ((offsetSum or scaledClear) shl 1) - (scaledClear xor offsetSum) -
                        (-(-(((maskAnd and maskXor) or (maskXor xor maskAnd)) * 560))).inv() - 1
                    ) {
                        controller.running = true
                        animator = controller.fadeAnimator
                        crossingFactor = (forwardFactor + 95) % 128
                    } else {
                        controller.running = false
                        animator = controller.fadeAnimator
                        crossingFactor = (forwardFactor + 95) % 128
                    }
                    // A fade in progress is cancelled and the routine returns at once, so no
                    // secondary animator is requested on that toggle and the counter update at the
                    // end is skipped.
                    if (animator.isRunning) {
                        val counter = crossingFactor
                        forwardFactor = (counter + 47) % 128
                        val runningAnimator = controller.fadeAnimator
                        val masked = counter and 0x29
                        val merged = (counter xor 0x29) or masked
                        // The or-shifted-minus-xor form equals masked plus merged; from
                        // forwardFactor 0 on entry, counter is 95, masked 9 and merged 127, giving
                        // 136 % 128 = 8 and discarding the value stored two lines above.
                        forwardFactor = (((masked or merged) shl 1) - (masked xor merged)) % 128
                        runningAnimator.cancel()
                        val current = forwardFactor
                        val low = current and 0xb
                        val high = -(-(current or 0xb))
                        crossingFactor = (((low or high) shl 1) - (high xor low)) % 128
                        return null
                    }
                    // Passes the controller, 0.3f and the controller's identity hash; the result
                    // is cast to a nullable ValueAnimator, so a result of another type throws
                    // ClassCastException.
                    val secondary = dispatch(
                        arrayOf<Any?>(controller, 0.3f),
                        -2098048920,
                        2098048928,
                        System.identityHashCode(controller)
                    ) as ValueAnimator?
                    controller.secondaryAnimator = secondary
                    if (secondary != null) {
                        val counter = forwardFactor
                        val doubled = (counter or 0x5f) shl 1
                        val negated = -(counter xor 0x5f)
                        // Adding the and and the or of two values gives their sum; from
                        // forwardFactor 0, doubled is 190 and negated -95, so next and
                        // crossingFactor become 95.
                        val next = (doubled and negated) + (negated or doubled)
                        crossingFactor = next % 128
                        if (next % 2 == 0) {
                            secondary.start()
                            throw NullPointerException()
                        }
                        secondary.start()
                    }
                }
                val counter = crossingFactor
                val masked = counter and 0x4b
                val merged = counter or 0x4b
                // Equals (crossingFactor + 75) % 128, because a value's and and or with a mask add
                // up to value plus mask; a crossingFactor of 19 gives 94.
                forwardFactor = ((masked and merged) + (merged or masked)) % 128
                return null
            }

            /**
             * Returns the animator the controller was constructed with, after stepping
             * crossingFactor from forwardFactor.
             */
            private fun getContainerAnimator(args: Array<Any?>): Any {
                val controller = args[0] as AnimationController
                val counter = forwardFactor
                val doubledOr = ((counter xor 0x1d) or (counter and 0x1d)) shl 1
                val negatedXor = -((counter.inv() and 0x1d) or (counter and 0x1d.inv()))
                // Reduces to doubledOr plus negatedXor; with forwardFactor 0 that is 58 - 29 = 29,
                // which also becomes crossingFactor.
                val next = ((doubledOr or negatedXor) shl 1) - (negatedXor xor doubledOr)
                crossingFactor = next % 128
                val parity = next % 2
                val animator = controller.animator
                if (parity == 0) {
                    throw NullPointerException()
                }
                return animator
            }

            /**
             * Dispatches with one pair of codes when shown is true and another when false, passing
             * only the controller and its identity hash; args[1] must be a Boolean or the cast
             * throws.
             */
            private fun setShown(args: Array<Any?>): Any? {
                val controller = args[0] as AnimationController
                val shown = args[1] as Boolean
                val counter = (forwardFactor + 99) % 128
                crossingFactor = counter
                if (shown) {
                    val masked = counter and 0x39
                    val flipped = (counter or 0x39) and masked.inv()
                    val doubled = masked shl 1
                    // Equals flipped plus doubled; from forwardFactor 0, counter is 99, masked 33,
                    // flipped 90 and doubled 66, so next is 156 and forwardFactor becomes 28.
                    val next = ((flipped or doubled) shl 1) - (doubled xor flipped)
                    forwardFactor = next % 128
                    if (next % 2 != 0) {
                        dispatch(
                            arrayOf<Any?>(controller),
                            -1108442685,
                            1108442688,
                            System.identityHashCode(controller)
                        )
                        49 / 0
                    } else {
                        dispatch(
                            arrayOf<Any?>(controller),
                            -1108442685,
                            1108442688,
                            System.identityHashCode(controller)
                        )
                    }
                    return null
                }
                dispatch(
                    arrayOf<Any?>(controller),
                    807403886,
                    -807403885,
                    System.identityHashCode(controller)
                )
                // Only the not-shown path reaches this step, after its dispatch returns.
                forwardFactor = (crossingFactor + 101) % 128
                return null
            }

            /**
             * Fills fadeAnimator from dispatch before anything reads it, builds a fresh
             * AnimatorSet on each call, and marks the controller running only after the set has
             * started.
             */
            private fun startShowAnimation(args: Array<Any?>): Any? {
                val dispatchArgs = arrayOfNulls<Any?>(1)
                val controller = args[0] as AnimationController
                dispatchArgs[0] = controller
                // The cast requires dispatch to return a non-null ValueAnimator here, unlike the
                // nullable cast in toggleAnimation.
                controller.fadeAnimator = dispatch(
                    dispatchArgs,
                    -1694653464,
                    1694653471,
                    System.identityHashCode(controller)
                ) as ValueAnimator
                val animatorSet = AnimatorSet()
                // When animating is false, the container animator and the fade are played together
                // through the builder's with; otherwise only the fade is added to the set.
                if (!controller.animating) {
                    val counter = forwardFactor
                    val masked = counter and 0x67
                    val next = masked + ((counter xor 0x67) or masked)
                    crossingFactor = next % 128
                    if (next % 2 == 0) {
                        animatorSet.play(controller.animator)
                        throw NullPointerException()
                    }
                    val builder = animatorSet.play(controller.animator)
                    val fade = controller.fadeAnimator
                    val current = crossingFactor
                    val common = current and 0x21
                    val merged = -(-((current xor 0x21) or common))
                    forwardFactor = ((common and merged) + (merged or common)) % 128
                    builder.with(fade)
                    val latest = forwardFactor
                    val flipped = latest xor 9
                    val carried = -(-((latest and 9) shl 1))
                    crossingFactor = (((flipped or carried) shl 1) - (carried xor flipped)) % 128
                } else {
                    val fade = controller.fadeAnimator
                    val current = crossingFactor
                    // Equals crossingFactor + 17 modulo 128; it is replaced two lines later by
                    // crossingFactor + 113 modulo 128, computed the same way.
                    forwardFactor = ((current xor 0x11) + ((current and 0x11) shl 1)) % 128
                    animatorSet.play(fade)
                    val latest = crossingFactor
                    forwardFactor = ((latest xor 0x71) + ((latest and 0x71) shl 1)) % 128
                }
                animatorSet.start()
                // running becomes true only here or in toggleAnimation, and this is what lets a
                // later toggleAnimation act on the controller.
                controller.running = true
                val counter = forwardFactor
                val flipped = counter xor 0x11
                val doubled = ((counter and 0x11) or flipped) shl 1
                val negated = -flipped
                // Sums to forwardFactor + 17 through the same or-doubled-minus-xor identity, so
                // forwardFactor 0 gives 17.
                val next = (doubled and negated) + (doubled or negated)
                crossingFactor = next % 128
                if (next % 2 == 0) {
                    7 / 0
                }
                return null
            }
        }
    }

    /**
     * Holds a host-level counter pair, separate from the pair inside AnimationController's
     * companion, starting from the same values 1 and 0.
     */
    companion object {
        private var hostCrossingFactor = 1

        private var hostForwardFactor = 0
    }
}
