/*
 * Wraps a SignerWithState as a one-argument function from bytes to signed bytes. Both invoke and
 * sign end in the companion dispatch, which calls the signer's sign method.
 */
package com.jallelor.sdk.core.session3

import com.jallelor.sdk.core.state2.SignerWithState
import kotlin.jvm.internal.Lambda

internal class SigningFunction(private val signer: SignerWithState) : Lambda<ByteArray>(1), Function1<ByteArray, ByteArray> {

    companion object {
        // The sum of the first two keys selects the path; the third key only varies per call.
        @JvmStatic
        fun dispatch(args: Array<Any?>, __sel: Int, __mask: Int, __id: Int): Any? {
            // sign passes selectors that sum to 0 and goes straight to the signer. invoke's
            // selectors sum to 1, so it passes through forwardToSign, which re-enters here with a
            // sum of 0.
            if (__sel + __mask != 1) {
                val function = args[0] as SigningFunction
                val data = args[1] as ByteArray
                return function.signer.sign(data)
            }
            return forwardToSign(args)
        }

        private fun forwardToSign(args: Array<Any?>): Any? {
            val args2 = arrayOfNulls<Any?>(2)
            args2[0] = args[0] as SigningFunction
            args2[1] = args[1] as ByteArray
            return dispatch(args2, 1911492711, -1911492711, System.identityHashCode(args2[0])) as ByteArray
        }
    }

    override fun invoke(p: ByteArray): ByteArray =
        dispatch(arrayOf<Any?>(this, p), -1820672765, 1820672766, System.identityHashCode(this)) as ByteArray

    fun sign(p1: ByteArray): ByteArray =
        dispatch(arrayOf<Any?>(this, p1), 1911492711, -1911492711, System.identityHashCode(this)) as ByteArray
}
