/*
 * Compares two payloads by identity, so equal but distinct instances count as different.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.preview.FlowPayload

internal object ReferenceEqualityLambda : (FlowPayload, FlowPayload) -> Boolean {
  override fun invoke(first: FlowPayload, second: FlowPayload) = first === second
}
