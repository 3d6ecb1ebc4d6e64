/*
 * Pairs a token with a camera spec source as a three-argument suspend function built on the
 * coroutine runtime's internal SuspendLambda, which is why visibility checks are suppressed. Each
 * invoke creates a new instance holding both arguments, then runs its body at once, returning the
 * pair directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.quality.Token
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

/**
 * Suspend lambda that combines a [Token] and a [CameraSpecSource] into a [Pair].
 */
internal class PairCollectorContinuation(
  completion: Continuation<Any?>?,
) : SuspendLambda(3, completion),
  Function3<
    Token,
    CameraSpecSource,
    Continuation<Any?>,
    Any?
  > {

  private var currentToken: Token? = null
  private var sourceRef: CameraSpecSource? = null

  // Creates a fresh instance holding the arguments and runs it straight away.
  private fun launchCollectInner(
    token: Token,
    source: CameraSpecSource,
    continuation: Continuation<Any?>,
  ): Any? {
    // The caller's continuation becomes the new instance's completion, and this instance's own
    // fields stay untouched.
    val target = PairCollectorContinuation(continuation)
    target.currentToken = token
    target.sourceRef = source
    return target.invokeSuspend(Result.success(Unit))
  }

  override fun invokeSuspend(result: Result<Any?>): Any? {
    // A failed result is rethrown here, so no pair is built.
    result.getOrThrow()
    return Pair(currentToken, sourceRef)
  }

  override fun `invoke`(
    p1: Token,
    p2: CameraSpecSource,
    p3: Continuation<Any?>,
  ): Any? {
    return launchCollectInner(p1, p2, p3)
  }
}
