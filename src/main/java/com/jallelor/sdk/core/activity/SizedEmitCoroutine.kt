/*
 * Holds a Size fixed at construction and, when invoked, passes it to updateSize on the outer
 * activity's sessionState.
 */
package com.jallelor.sdk.core.activity

import android.util.Size

internal class SizedEmitCoroutine(
    private val outer: SessionActivity,
    private val size: Size,
) {
    suspend operator fun invoke() {
        outer.sessionState.updateSize(size)
    }
}
