/*
 * Holds the suspend state machines that FlowStates re-enters. Start, Return, Capture and Forward
 * each store the value they are resumed with, mark label as resumed and call back into their
 * FlowStates method with themselves. Collect is a suspend lambda over a FrameSource: it reads
 * FlowStates.mode once, and if that is set, builds a Bitmap from the source's preview bitmaps and
 * that value through BitmapOps.dispatch, then emits it to isPreviewing.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.util.BitmapOps
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Continuation for [FlowStates.startSession]; flags the label as resumed before re-entering.
 */
class Start(
    private val frameFlow: FlowStates,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    internal var savedFirst: Any? = null

    internal var savedSecond: Any? = null

    internal var label: Int = 0

    internal var resultValue: Any? = null

    public override fun invokeSuspend(r: Any): Any {
        this.resultValue = r
        // OR with Int.MIN_VALUE sets only the sign bit, so the step number in the low bits
        // survives; for example, label 1 becomes -2147483647.
        this.label = this.label or Int.MIN_VALUE
        // Null is passed as the first argument, and whatever startSession returns, a result or
        // COROUTINE_SUSPENDED, goes straight back to the resumer.
        return frameFlow.startSession(null, this)
    }
}

/**
 * Continuation for [FlowStates.runAsync]; flags the label as resumed before re-entering.
 */
class Return(
    private val frameFlow: FlowStates,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    internal var label: Int = 0

    internal var resultValue: Any? = null

    public override fun invokeSuspend(r: Any): Any {
        this.resultValue = r
        this.label = this.label or Int.MIN_VALUE
        // Return keeps no saved locals, so runAsync resumes from label and resultValue alone.
        return frameFlow.runAsync(this)
    }
}

/**
 * Continuation for [FlowStates.observeStates]; flags the label as resumed before re-entering.
 */
class Capture(
    private val frameFlow: FlowStates,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    internal var savedFirst: Any? = null

    internal var label: Int = 0

    internal var resultValue: Any? = null

    public override fun invokeSuspend(r: Any): Any {
        this.resultValue = r
        this.label = this.label or Int.MIN_VALUE
        // Capture saves one value in savedFirst, while Start and Forward save two.
        return frameFlow.observeStates(this)
    }
}

/**
 * Builds a bitmap from the source's preview and the current mode value, then emits it.
 */
class Collect(
    private val frameFlow: FlowStates,
    private val source: FrameSource,
    continuation: Continuation<Unit>?,
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label: Int = 0

    /**
     * The new instance gets the same flow and source but starts at label 0, and p2 is ignored.
     */
    override fun create(p2: Any?, continuation: Continuation<*>): Continuation<Unit?> {
        return Collect(frameFlow, source, continuation as Continuation<Unit>) as Continuation<Unit?>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Each invoke runs a fresh copy, so this instance's label is never advanced by invoke.
        return (create(p1, p2) as Collect).invokeSuspend(Unit)
    }

    public override fun invokeSuspend(r: Any): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // When mode is null, nothing is built or emitted, and the lambda returns Unit
                // without suspending.
                val snapshot = frameFlow.mode.value
                if (snapshot != null) {
                    val first = frameFlow.isPreviewing
                    val bitmap = BitmapOps.dispatch(
                        arrayOf<Any?>(source.previewBitmaps(), snapshot),
                        -1016436108,
                        1016436110,
                        System.currentTimeMillis().toInt(),
                    ) as Bitmap
                    // Label is set before emit, so a suspended emit resumes into branch 1 and
                    // finishes instead of rebuilding the bitmap.
                    label = 1
                    if (first.emit(bitmap, this) === suspended) {
                        return suspended
                    }
                }
            }
            // Once resumed after emit, nothing is left to do; r is not read.
            1 -> Unit
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }
}

/**
 * Continuation for [FlowStates.runPipeline]; flags the label as resumed before re-entering.
 */
class Forward(
    private val frameFlow: FlowStates,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    internal var savedFirst: Any? = null

    internal var savedSecond: Any? = null

    internal var label: Int = 0

    internal var resultValue: Any? = null

    public override fun invokeSuspend(r: Any): Any {
        this.resultValue = r
        this.label = this.label or Int.MIN_VALUE
        // The result of runPipeline is returned unchanged to the resumer.
        return frameFlow.runPipeline(this)
    }
}
