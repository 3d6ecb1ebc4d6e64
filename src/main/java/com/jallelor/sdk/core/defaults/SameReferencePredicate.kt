/*
 * Matches two handles only when both are the same object.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.TargetStates.Handle

internal object SameReferencePredicate : (Handle, Handle) -> Boolean {
    /**
     * Identity check, so any equals override is ignored.
     */
    override fun invoke(a: Handle, b: Handle): Boolean = a === b
}
