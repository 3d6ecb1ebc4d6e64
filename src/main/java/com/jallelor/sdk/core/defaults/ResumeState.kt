package com.jallelor.sdk.core.defaults

internal class ResumeState(private val outer: FaceCapturePresenter) {
    var savedA: Any? = null
    var savedB: Any? = null
    var suspendResult: Any? = null
    var label: Int = 0

    fun invokeSuspend(result: Any?): Any? {
        // Stored before dispatch is re-entered, so the result is already in place when it resumes.
        this.suspendResult = result
        // The sign bit marks that the suspended call is being resumed.
        this.label = this.label or Integer.MIN_VALUE
        return FaceCapturePresenter.dispatch(outer, null, this)
    }
}
