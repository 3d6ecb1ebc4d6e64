/*
 * Calling this suspends while it passes the outer activity's nativeBridge to emit on the
 * controller's resultState.
 */
package com.jallelor.sdk.core.activity

internal class ResultCollector(private val outer: SessionActivity) {
    suspend operator fun invoke() {
        outer.controller
            .resultState
            .emit(outer.nativeBridge)
    }
}
