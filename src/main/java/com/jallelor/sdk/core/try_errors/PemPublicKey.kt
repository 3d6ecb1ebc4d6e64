/*
 * Wraps a java.security.PublicKey and exposes it both as DER bytes and as PEM text. Each property
 * passes the wrapper in a one-element array to buildPem. From a selector built from its three int
 * arguments, buildPem returns either the raw encoding or a PEM block. The PEM branch reads der
 * back through the property and hands it to ArgsCodec.dispatch, whose string result goes between
 * the header and footer lines.
 */
package com.jallelor.sdk.core.try_errors

import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.util.ArgsCodec

class PemPublicKey(
    private val key: java.security.PublicKey
) : PublicKey {
    companion object {
        // Returns the PEM text or the DER bytes depending on the selector arguments.
        @JvmStatic
        fun buildPem(args: Array<Any?>, arg1: Int, arg2: Int, arg3: Int): Any? {
            val selector = arg1 * 860 + arg2 * -858 + (arg1 or arg3) * -859 +
                ((arg3 or (arg1.inv() or arg2.inv())).inv() or (arg3.inv() or arg1).inv()) * 859 +
                ((arg1 or arg2.inv()).inv() or (arg2.inv() or arg3.inv()).inv()) * 859
            return if (selector != 1) {
                // The PEM path reads self.der, which calls buildPem again, so the DER branch must
                // never build PEM or the two calls would recurse.
                val self = args[0] as PemPublicKey
                "-----BEGIN PUBLIC KEY-----\n" +
                    (ArgsCodec.dispatch(arrayOf<Any?>(self.der), -1725684173, 1725684174, System.currentTimeMillis().toInt()) as String) +
                    "\n-----END PUBLIC KEY-----"
            } else {
                derBytes(args)
            }
        }

        private fun derBytes(args: Array<Any?>): ByteArray {
            val self = args[0] as PemPublicKey
            // The DER bytes come straight from the wrapped key's getEncoded, and no copy is made
            // here.
            return self.key.encoded
        }
    }

    /**
     * The third selector argument is identityHashCode(this), so a given instance always supplies
     * the same third value.
     */
    override val der: ByteArray get() = buildPem(arrayOf<Any?>(this), 2099813646, -2099813645, System.identityHashCode(this)) as ByteArray
    override val pem: String get() = buildPem(arrayOf<Any?>(this), 648958917, -648958917, System.identityHashCode(this)) as String
}
