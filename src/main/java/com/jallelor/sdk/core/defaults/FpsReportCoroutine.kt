/*
 * Writes four frame rates from a FeatureProcessor.Quad as two text lines into the processor's
 * report labels, then suspends in the processor's report wait under "cameraFPS". invoke makes a
 * fresh instance holding the Quad in p0 and runs invokeSuspend, which steps through label 0 and
 * then label 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class FpsReportCoroutine(
    private val outer: FeatureProcessor,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<FeatureProcessor.Quad, Continuation<Any?>, Any?> {

    private var p0: Any? = null
    /**
     * 0 before the text is written and 1 while waiting; any other value means resume arrived
     * without invoke.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>) =
        createCoroutine(value, completion as Continuation<Any?>)

    override fun invoke(p1: FeatureProcessor.Quad, p2: Continuation<Any?>): Any? {
        return createCoroutine(p1, p2).invokeSuspend(Result.success(Unit))
    }

    private fun createCoroutine(
        value: Any?,
        completion: Continuation<Any?>
    ): FpsReportCoroutine {
        // The new instance carries its own p0 and label, separate from the receiver's.
        return FpsReportCoroutine(outer, completion).also { it.p0 = value }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()

                val quad = p0 as FeatureProcessor.Quad

                // Each rate is rounded to one decimal, so 29.97 is shown as 30.0.
                outer.reportLabels[FeatureProcessor.ComponentType.CAMERA_FPS.ordinal] =
                    buildString {
                        append("FPS: renderer: ").append("%.1f".format(quad.renderer))
                        append(" camera: ").append("%.1f".format(quad.camera))
                        append("\nFPS: encoder: ").append("%.1f".format(quad.encoder))
                        append(" faceDetector: ").append("%.1f".format(quad.faceDetector))
                    }

                // label moves to 1 before the wait starts, so a later resume goes to branch 1 and
                // only checks the result.
                label = 1
                val waitResult = outer.waitForReport("cameraFPS", this)
                if (waitResult === suspended) return suspended
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

}
