/*
 * Turns four FlowStates values into a FeatureProcessor.Quad, using each value's first component as
 * a Float. invoke passes the values to dispatchEntry, which stores them in a fresh instance and
 * runs invokeSuspend once. That call reaches createQuad and returns the Quad without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.util.FlowStates as Measure
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class QuadValueCollector(
    completion: Continuation<Any?>?
) : SuspendLambda(5, completion),
    Function5<Measure, Measure, Measure, Measure, Continuation<Any?>, Any?> {

    /**
     * These slots hold one invocation's arguments; dispatchEntry sets them and createQuad reads
     * them.
     */
    private var p0: Measure? = null
    private var p1: Measure? = null
    private var p2: Measure? = null
    private var p3: Measure? = null

    override fun invoke(
        measure: Measure,
        measure2: Measure,
        measure3: Measure,
        measure4: Measure,
        continuation: Continuation<Any?>,
    ): Any? {
        return dispatchEntry(measure, measure2, measure3, measure4, continuation)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return createQuad(this, result)
    }

    companion object {
        private fun dispatchEntry(
            m1: Measure,
            m2: Measure,
            m3: Measure,
            m4: Measure,
            cont: Continuation<Any?>?
        ): Any? {
            val c = QuadValueCollector(cont)
            c.p0 = m1
            c.p1 = m2
            c.p2 = m3
            c.p3 = m4
            // Result.success(Unit) starts the body, and because createQuad never suspends the
            // value returned is the Quad itself.
            return c.invokeSuspend(Result.success(Unit))
        }

        private fun createQuad(
            c: QuadValueCollector,
            result: Result<Any?>
        ): FeatureProcessor.Quad {
            // A failed result is rethrown here instead of building a Quad.
            result.getOrThrow()
            // The Quad takes the first, fourth, third and second values in that order.
            val a = c.p0!!.first.toFloat()
            // The !! checks pass once dispatchEntry has filled all four slots; with first values
            // 1, 2, 3, 4 the Quad gets 1.0, 4.0, 3.0, 2.0.
            val b = c.p3!!.first.toFloat()
            val c2 = c.p2!!.first.toFloat()
            val d = c.p1!!.first.toFloat()
            return FeatureProcessor.Quad(a, b, c2, d)
        }
    }
}
