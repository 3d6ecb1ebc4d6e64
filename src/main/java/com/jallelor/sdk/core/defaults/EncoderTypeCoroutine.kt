/*
 * Runs a two-step suspending action that takes an encoder name. invoke goes through create to a
 * fresh instance holding that name. invokeSuspend then writes the name into the controller's
 * component-state array and awaits the controller's "encoderType" component. The label field
 * records which step a later resume enters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class EncoderTypeCoroutine(
    private val cameraController: CameraController,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion), Function2<String, Continuation<Unit>, Any?> {

    private var encoderName: String? = null
    private var label: Int = 0

    /**
     * Each call works on a new instance from create, so this instance's own name and label stay
     * untouched.
     */
    private fun encodeWith(encoderName: String, completion: Continuation<Unit>): Any? {
        val coroutine = this.create(encoderName, completion) as EncoderTypeCoroutine
        return coroutine.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspendFlag = COROUTINE_SUSPENDED

        when (label) {
            0x00 -> {
                result.getOrThrow()

                // The slot is picked by the ENCODER ordinal, and a name such as "h264" is stored
                // as "Encoder: h264".
                cameraController.componentStates()[CameraController.ComponentType.ENCODER.ordinal] =
                    "Encoder: $encoderName"

                // Set before awaiting so that a resume after suspension enters step 0x01 instead
                // of repeating the write.
                label = 0x01
                val awaitResult = cameraController.awaitComponent("encoderType", this)

                // Hands the suspension marker to the caller when the await suspends; otherwise the
                // action finishes at once with Unit.
                return if (awaitResult === suspendFlag as Any?) suspendFlag else Unit
            }
            0x01 -> {
                // Resumed after the awaited component call suspended
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val newCoroutine = EncoderTypeCoroutine(cameraController, completion as Continuation<Any?>)
        newCoroutine.encoderName = value as String?
        return newCoroutine as Continuation<Unit>
    }

    override fun invoke(p1: String, p2: Continuation<Unit>): Any? {
        return encodeWith(p1, p2)
    }
}
