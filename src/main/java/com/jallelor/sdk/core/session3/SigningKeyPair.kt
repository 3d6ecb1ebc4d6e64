/*
 * Implements JalleLor.KeyPair over a fixed PublicKey and a signing function supplied by the
 * caller. Both overrides call dispatch, which routes on selector + offset to a handler that reads
 * the private fields from the instance in objects[0].
 */
package com.jallelor.sdk.core.session3

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.PublicKey

class SigningKeyPair(
    private val publicKey: PublicKey,
    private val signer: (data: ByteArray) -> ByteArray
) : JalleLor.KeyPair {

    override fun getPublicKey(): PublicKey = dispatch(
        arrayOf(this), 1260984586, -1260984585, System.identityHashCode(this)
    ) as PublicKey

    override fun sign(data: ByteArray): ByteArray = dispatch(
        arrayOf(
            this,
            data
        ), 1148698051, -1148698051, System.identityHashCode(this)
    ) as ByteArray

    companion object {
        /** Routes to the implementation selected by the key arguments. */
        @JvmStatic
        fun dispatch(objects: Array<out Any?>, selector: Int, offset: Int, seed: Int): Any {
            val notSelector = selector.inv()
            val notOffset = offset.inv()
            val mixed = seed.inv() or notSelector
            // The expression reduces to selector + offset for any seed: getPublicKey's keys give 1
            // and read the key, sign's give 0, and every value other than 1 signs.
            val route = selector * 483 + offset * 242 + (mixed.inv() or (notSelector or notOffset).inv()) * -241 +
                (selector or offset) * -482 + ((selector or notOffset).inv() or (offset or mixed).inv()) * 241
            return if (route != 1) signData(objects) else readPublicKey(objects)
        }

        @JvmStatic
        private fun signData(objects: Array<out Any?>): Any {
            // The result is exactly what the supplied signer returns for data; no hashing or
            // copying happens here.
            return (objects[0] as SigningKeyPair).signer.invoke(objects[1] as ByteArray)
        }

        @JvmStatic
        private fun readPublicKey(objects: Array<out Any?>): Any {
            return (objects[0] as SigningKeyPair).publicKey
        }
    }
}
