/*
 * Builds a CameraController.CameraSession from a spec source, a preview size and a capture size,
 * as a four-argument suspending function that does not suspend. invoke casts its arguments, and
 * startSession stores them on a new instance. invokeSuspend then returns the session directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.CameraSpecSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class StartSessionCoroutine(completion: Continuation<Any?>) :
    SuspendLambda(4, completion), Function4<Any?, Any?, Any?, Any?, Any?> {

    private var sessionConfig: CameraSpecSource? = null
    private var captureSize: Size? = null
    private var previewSize: Size? = null
    private var label: Int = 0

    private fun startSession(
        sessionConfig: CameraSpecSource,
        previewSize: Size,
        captureSize: Size,
        completion: Continuation<Any?>
    ): Any? {
        val coroutine = StartSessionCoroutine(completion)
        coroutine.sessionConfig = sessionConfig
        coroutine.previewSize = previewSize
        coroutine.captureSize = captureSize
        return coroutine.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here before any session is built.
        result.getOrThrow()
        // Each field must already be set, as startSession does; a null one throws
        // NullPointerException.
        return CameraController.CameraSession(
            sessionConfig = this.sessionConfig!!,
            previewSize = this.previewSize!!,
            captureSize = this.captureSize!!
        )
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Arguments arrive in the order spec source, preview size, capture size, continuation, and
        // a mismatched type throws ClassCastException here.
        return startSession(p1 as CameraSpecSource, p2 as Size, p3 as Size, p4 as Continuation<Any?>)
    }
}
