/*
 * Builds, stores, starts and ends animators for an AnimationHost view group through the nested
 * AnimationHostCallbacks class. Every companion function takes an untyped argument array whose
 * first entry is the callbacks instance and casts it before doing its work. Each one then advances
 * the shared guardCounter and guardParity values, and may throw or divide by zero depending on the
 * parity of the result. buildAnimatorSet plays two dispatched animators together and stores the
 * set, and startAnimatorSet then starts it, so the build must come first. endAnimation either
 * starts a color animator or ends the stored set, depending on two ShapePath checks.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Paint
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.jallelor.sdk.core.util.AnimatorFactory
import kotlin.jvm.internal.Ref

// View group that drives view animations.
class AnimationHost : ViewGroup {

    companion object {
        // Counters that feed opaque branch checks.
        private var hostGuardCounter = 0
        private var hostGuardParity = 1
    }

    /**
     * Holds the animation state for one host. Its fields are private, so only this class and its
     * companion's helpers read or write them, and each helper receives the instance as args[0].
     */
    class AnimationHostCallbacks {
        /**
         * Starts null and is handed as it is to updaters, listeners and AnimationHost.dispatch
         * calls, so those see null until it is assigned.
         */
        private var owner: AnimationHost? = null
        private var animator2: ValueAnimator? = null
        /**
         * Begins as an empty AnimatorSet that buildAnimatorSet replaces, so starting or ending it
         * before a build acts on the empty set.
         */
        private var animatorSet = AnimatorSet()
        /**
         * Starts false and is switched to true by markFinished.
         */
        private var animating = false

        companion object {
            // Counters that feed the opaque branch checks below.
            private var guardCounter = 0
            private var guardParity = 1

            /**
             * Expects args[0] to be the callbacks and args[1] a ValueAnimator; any other types
             * fail with ClassCastException before anything is stored.
             */
            private fun storeAnimator(args: Array<out Any>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val animator = args[1] as ValueAnimator
                val counter = guardCounter
                val shared = counter and 0x21
                guardParity = (shared + ((counter xor 0x21) or shared)) % 128
                callbacks.animator2 = animator
                // From the initial guardCounter of 0, next is 71, which is odd, so the animator
                // stays stored and null is returned.
                val next = counter + 71
                guardParity = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }

            /**
             * Wraps the owner in a FadeUpdater and gets a ValueAnimator from AnimatorFactory with
             * that as its only argument. It then attaches an EndListener for the same owner.
             */
            private fun createFadeAnimator2(argsArray: Array<out Any>): Any? {
                val args2 = arrayOfNulls<Any>(1)
                val callbacks = argsArray[0] as AnimationHostCallbacks
                args2[0] = FadeUpdater(callbacks.owner)
                val animator: Animator = AnimatorFactory.dispatch(args2, -856563281, 856563284, System.currentTimeMillis().toInt()) as ValueAnimator
                animator.addListener(EndListener(callbacks.owner))
                val parity = guardParity
                // This equals parity plus 0x5d. From the initial parity 1 it gives 94, which is
                // even, so the division is skipped and guardCounter becomes 94.
                val next = ((parity or 0x5d) shl 1) - (parity xor 0x5d)
                guardCounter = next % 128
                if (next % 2 != 0) {
                    val trap = 42 / 0
                }
                return animator
            }

            /**
             * Passes 0.0f, 0.3f, 2000L and a DurationUpdater to AnimatorFactory in that order. It
             * then makes the result linear and registers an AnimatorEndHandler that reads the same
             * FloatRef.
             */
            private fun createAnimator(argsArray: Array<out Any>): Any? {
                val args2 = arrayOfNulls<Any>(4)
                val callbacks = argsArray[0] as AnimationHostCallbacks
                // Shared between the update lambda and the end handler.
                val ref = Ref.FloatRef()
                args2[0] = 0.0f
                args2[1] = 0.3f
                args2[2] = 2000L
                args2[3] = DurationUpdater(callbacks.owner, ref)
                val animator = AnimatorFactory.dispatch(args2, -1251850691, 1251850695, System.currentTimeMillis().toInt()) as ValueAnimator
                // Set after the factory returns, so it replaces any interpolator the factory
                // chose.
                animator.interpolator = LinearInterpolator()
                animator.addListener(AnimatorEndHandler(callbacks, ref))
                val counter = guardCounter
                val low = counter and 0x6b
                val high = -(-(counter or 0x6b))
                // The sum comes to counter plus 0x6b. With counter 0 that is 107, which is odd, so
                // no exception is thrown.
                val next = ((low or high) shl 1) - (high xor low)
                guardParity = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return animator
            }

            /**
             * Both animators come from dispatch with the callbacks as their only argument, and
             * each call uses the callbacks' identity hash as its last value.
             */
            private fun buildAnimatorSet(args: Array<out Any>): Any? {
                val args2 = arrayOfNulls<Any>(2)
                val args3 = arrayOfNulls<Any>(1)
                val callbacksArg = arrayOfNulls<Any>(1)
                val callbacks = args[0] as AnimationHostCallbacks
                callbacksArg[0] = callbacks
                args3[0] = callbacks
                val a1 = dispatch(callbacksArg, 1766817184, -1766817179, System.identityHashCode(callbacks)) as ValueAnimator
                val a2 = dispatch(args3, 1487832051, -1487832037, System.identityHashCode(callbacks)) as ValueAnimator
                val set = AnimatorSet()
                val playSet = set.play(a1)
                // with makes the second animator start at the same time as the first.
                playSet.with(a2)
                set.addListener(ChainedEndListener(callbacks))
                callbacks.animatorSet = set
                args2[0] = callbacks.owner
                args2[1] = true
                // After the set is stored, the owner and true are passed to
                // AnimationHost.dispatch, and its return value is ignored.
                AnimationHost.dispatch(args2, -364167542, 364167571, System.currentTimeMillis().toInt())
                val counter = guardCounter
                // This works out to counter plus 85, so a zero counter yields 85 and the division
                // is skipped.
                val next = -2 - ((counter and 0x56) + (counter or 0x56)).inv()
                guardParity = next % 128
                if (next % 2 == 0) {
                    val trap = 98 / 0
                }
                return set
            }

            private fun startAnimatorSet(args: Array<out Any>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val counter = guardCounter
                val shared = counter and 0x2b
                val mixed = (counter xor 0x2b) or shared
                guardParity = ((shared and mixed) + (mixed or shared)) % 128
                // Starts the set held in the animatorSet field, which is the set last built by
                // buildAnimatorSet.
                callbacks.animatorSet.start()
                val counter2 = guardCounter
                val flipped = (counter2 and 0x57.inv()) or (counter2.inv() and 0x57)
                val carry = (counter2 and 0x57) shl 1
                // Adds 0x57 to the counter using xor and a shifted carry. Counter 0 gives 87,
                // which is odd, so null is returned normally.
                val next = (flipped xor carry) + ((carry and flipped) shl 1)
                guardParity = next % 128
                if (next % 2 == 0) {
                    val trap = 77 / 0
                }
                return null
            }

            /**
             * Sets animating to true; the counters only decide whether it then throws.
             */
            private fun markFinished(args: Array<out Any>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val counter = guardCounter
                val shared = counter and 0x47
                val parity = ((((counter xor 0x47) or shared) shl 1) - (-((counter or 0x47) and shared.inv())).inv() - 1) % 128
                guardParity = parity
                callbacks.animating = true
                val step = ((parity or 0x16) shl 1) - (parity xor 0x16)
                // step.inv() plus twice step equals step minus 1. From counter 0, parity is 71,
                // step is 93 and next is 92, which is even, so no exception is thrown.
                val next = step.inv() + (step shl 1)
                guardCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }

            /**
             * Chooses between two outcomes. When both ShapePath checks on the owner's dispatched
             * shapes return true, it starts a new animator and returns; otherwise it ends the
             * stored set.
             */
            private fun endAnimation(argsArray: Array<out Any>): Any? {
                val callbacks = argsArray[0] as AnimationHostCallbacks
                val counter = guardCounter
                val step = ((counter or 0x73) shl 1) - (counter xor 0x73)
                guardParity = step % 128
                // step is counter plus 0x73, so a zero counter gives 115 and this block is
                // bypassed.
                if (step % 2 == 0) {
                    val deadArgs = arrayOfNulls<Any>(1)
                    deadArgs[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.owner), -1353924082, 1353924094,
                        System.currentTimeMillis().toInt()) as ShapePath
                    ShapePath.create(deadArgs, -274236579, 274236579, System.identityHashCode(deadArgs[0])) as Boolean
                    throw NullPointerException()
                }
                val shapeArgs = arrayOfNulls<Any>(1)
                shapeArgs[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.owner), -1353924082, 1353924094,
                    System.currentTimeMillis().toInt()) as ShapePath
                // The second check runs only if this one passes, and it uses a ShapePath from a
                // different dispatch call.
                if (ShapePath.create(shapeArgs, -274236579, 274236579, System.identityHashCode(shapeArgs[0])) as Boolean) {
                    val shapeArgs2 = arrayOfNulls<Any>(1)
                    shapeArgs2[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.owner), -46485937, 46485951,
                        System.currentTimeMillis().toInt()) as ShapePath
                    if (ShapePath.create(shapeArgs2, -274236579, 274236579, System.identityHashCode(shapeArgs2[0])) as Boolean) {
                        val counter2 = guardCounter
                        guardParity = (((((counter2 xor 0x5f) or (counter2 and 0x5f)) shl 1) -
                            ((counter2.inv() and 0x5f) or (counter2 and 0x5f.inv()))) % 128)
                        val fadeArgs = arrayOfNulls<Any>(3)
                        val a1 = (AnimationHost.dispatch(arrayOf<Any?>(callbacks.owner), 1985566250, -1985566233,
                            System.currentTimeMillis().toInt()) as Paint).color
                        val colorArgs = arrayOf<Any?>(callbacks.owner)
                        fadeArgs[0] = callbacks
                        val a2 = AnimationHost.dispatch(colorArgs, 1044598889, -1044598852,
                            System.currentTimeMillis().toInt()) as Int
                        fadeArgs[1] = a1
                        fadeArgs[2] = a2
                        (dispatch(fadeArgs, 1311234933, -1311234924, a1) as ValueAnimator).start()
                        val parity = guardParity
                        val shared = parity and 0x33
                        val rest = (parity or 0x33) and shared.inv()
                        val doubled = shared shl 1
                        val next = ((rest or doubled) shl 1) - (rest xor doubled)
                        guardCounter = next % 128
                        if (next % 2 != 0) {
                            val trap = 0 / 0
                        }
                        return null
                    }
                }
                // end() jumps the set's animators to their final values and fires its end
                // listeners, including ChainedEndListener when the set came from buildAnimatorSet.
                callbacks.animatorSet.end()
                val counter3 = guardCounter
                // (c and 0x53) + (c or 0x53) is c plus 83. Counter 0 gives 83, which is odd, so
                // this path returns null.
                val sum = (counter3 and 0x53) + (counter3 or 0x53)
                guardParity = sum % 128
                if (sum % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }
        }
    }
}
