/*
 * Resumes the owner's emitBody after a suspension: each resume stores the incoming Result in
 * savedValue, sets the sign bit of label and calls emitBody again with null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class NestedSuspendLambda(
  private val owner: FilterCollector,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  var savedValue: Any? = null
  var label = 0


  public override fun invokeSuspend(result: Result<Any?>): Any? {
    savedValue = result
    // set the sign bit to mark this continuation as being resumed
    label = label or Int.MIN_VALUE
    return owner.emitBody(null, this)
  }
}
