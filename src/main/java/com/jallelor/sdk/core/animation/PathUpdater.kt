/*
 * Drives a path animation on an AnimationHost from a progress value. invoke and setProgress pack
 * the receiver and value for the static dispatch. dispatch's arithmetic test on key, check and
 * seed either runs the inline forwarding block or calls applyProgress. The forwarding block
 * narrows the boxed argument to Float and re-enters dispatch with the setProgress key pair.
 * applyProgress asks the host for a PathBuilder and passes it the progress to get a Path. It then
 * hands the host and Path back to AnimationHost.dispatch and invalidates the host. The companion
 * counters are shared by every instance.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import kotlin.jvm.internal.Lambda

internal class PathUpdater(private val view: AnimationHost) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * A value that is not a Number fails the Number cast on either dispatch path with a
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = dispatch(arrayOf<Any?>(this, p1), -1630165003, 1630165003, System.identityHashCode(this))

    fun setProgress(progress: Float) {
        dispatch(arrayOf<Any?>(this, progress), -1704522358, 1704522359, System.identityHashCode(this))
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowStep = 1
        private var flowState: Int = 0

        // Builds the path for the given progress, hands it to the host and redraws the host.
        private fun applyProgress(args: Array<Any?>): Any? {
            val updater = args[0] as PathUpdater
            val progress = (args[1] as Number).toFloat()
            val state = flowState
            // The parity of next chooses the branch, and both branches run the same getter,
            // builder, host and invalidate steps; with flowState 0 this gives 117 - (-1) - 1 =
            // 117, which is odd.
            val next = (state xor 0x75) - (-(-((state and 0x75) shl 1))).inv() - 1
            flowStep = next % 128
            if (next % 2 == 0) {
                val hostArgs = arrayOfNulls<Any>(2)
                val builderArgs = arrayOfNulls<Any>(2)
                val getterArgs = arrayOfNulls<Any>(1)
                getterArgs[0] = updater.view
                val host = getterArgs[0] as AnimationHost
                val builder = AnimationHost.dispatch(getterArgs, 1937973201, -1937973180, System.currentTimeMillis().toInt()) as PathBuilder
                builderArgs[0] = builder
                builderArgs[1] = progress
                hostArgs[0] = host
                hostArgs[1] = PathBuilder.dispatch(builderArgs, 708622030, -708622027, System.identityHashCode(builder)) as Path
                AnimationHost.dispatch(hostArgs, 1120054926, -1120054898, System.currentTimeMillis().toInt())
                updater.view.invalidate()
                val trap = 61 / 0
            } else {
                val hostArgs = arrayOfNulls<Any>(2)
                val builderArgs = arrayOfNulls<Any>(2)
                val getterArgs = arrayOfNulls<Any>(1)
                getterArgs[0] = updater.view
                val host = getterArgs[0] as AnimationHost
                // The host call that takes only the host must return a PathBuilder, or the cast
                // throws ClassCastException; its seed is the current time truncated to Int.
                val builder = AnimationHost.dispatch(getterArgs, 1937973201, -1937973180, System.currentTimeMillis().toInt()) as PathBuilder
                builderArgs[0] = builder
                builderArgs[1] = progress
                hostArgs[0] = host
                // The builder gets the progress as a Float and must return a Path, which becomes
                // the second argument of the next host call.
                hostArgs[1] = PathBuilder.dispatch(builderArgs, 708622030, -708622027, System.identityHashCode(builder)) as Path
                AnimationHost.dispatch(hostArgs, 1120054926, -1120054898, System.currentTimeMillis().toInt())
                // invalidate runs after the Path has been handed to the host, so the redraw sees
                // the new Path.
                updater.view.invalidate()
            }
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val notCheck = check.inv()
            val notCheckOrNotSeed = notCheck or seed.inv()
            val keyOrCheck = check or key
            val noneSet = (seed or keyOrCheck).inv()
            // Any result other than 1 runs this forwarding block; exactly 1 falls through to
            // applyProgress.
            if (key * 253 + check * 253 + ((key.inv() or notCheck).inv() or notCheckOrNotSeed.inv() or noneSet) * -252 + keyOrCheck * -252 + ((key or notCheckOrNotSeed).inv() or noneSet) * 252 != 1) {
                // Unboxes the invoke argument and forwards it to the typed path.
                val forwarded = arrayOfNulls<Any>(2)
                forwarded[0] = args[0] as PathUpdater
                val updater = forwarded[0] as PathUpdater
                val value = args[1]
                // flowState is set from flowStep before the re-entry; for example, flowStep 1
                // makes it (1 + 49) % 128 = 50.
                flowState = (flowStep + 49) % 128
                forwarded[1] = (value as Number).toFloat()
                dispatch(forwarded, -1704522358, 1704522359, System.identityHashCode(updater))
                val unit = Unit
                val state = flowState
                // toggled is the xor of flowState and 0x31, written with and, or and inv.
                val toggled = (state and 0x31.inv()) or (state.inv() and 0x31)
                val carry = -(-((state and 0x31) shl 1))
                flowStep = (((toggled or carry) shl 1) - (carry xor toggled)) % 128
                return unit
            }
            return applyProgress(args)
        }
    }
}
