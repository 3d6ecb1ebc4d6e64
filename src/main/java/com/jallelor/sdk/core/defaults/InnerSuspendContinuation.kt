@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used while [TrueOnlyCollector] suspends; resuming it re-enters the collector.
 */
internal class InnerSuspendContinuation(
  private val outer: TrueOnlyCollector,
  completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

  var savedValue: Result<Any?> = Result.success(null)

  var label = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    // The resume result is kept so the collector can rethrow or read it when re-entered.
    savedValue = result
    // The high bit marks the call as a resumption.
    label = label or Int.MIN_VALUE
    // Null input with this continuation tells the collector to resume from the saved label.
    return outer.dispatch(null, this)
  }
}
