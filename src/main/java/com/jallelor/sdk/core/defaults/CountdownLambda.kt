/*
 * Runs a suspending step that waits on the owner's countdown and then returns the frame it was
 * given. Each invoke builds a fresh instance holding the frame and runs invokeSuspend at once. The
 * label field tells that method whether the countdown is still to start or has finished and
 * resumed this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

internal class CountdownLambda(private val owner: SessionController2, completion: Continuation<Any?>?) : SuspendLambda(3, completion), Function3<Boolean?, FrameSource?, Continuation<Any?>?, Any?> {
  private var savedFrame: FrameSource? = null
  private var label = 0
  private fun newInstance(
    frame: FrameSource?,
    cont: Continuation<Any?>?
  ): CountdownLambda {
    // A fresh instance per call keeps label and savedFrame from being shared between frames.
    return CountdownLambda(owner, cont).apply { savedFrame = frame }
  }

  private fun invokeFrame(frame: FrameSource?, cont: Continuation<Any?>?): Any? {
    return newInstance(frame, cont).invokeSuspend(Result.success(Unit))
  }
  override operator fun invoke(p1: Boolean?, p2: FrameSource?, p3: Continuation<Any?>?): Any? {
    return invokeFrame(p2, p3)
  }

  // label 0: start the countdown; label 1: resumed once the countdown has finished
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    when (label) {
      0 -> {
        result.getOrThrow()
        label = 1
        // Label moves to 1 first, so when startCountdown later resumes this continuation the
        // method returns savedFrame.
        if (owner.startCountdown(this as Continuation<Unit?>) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
      }
      1 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    return savedFrame
  }
}
