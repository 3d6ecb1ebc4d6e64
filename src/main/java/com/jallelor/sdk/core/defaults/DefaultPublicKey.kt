/*
 * Supplies a public key whose DER bytes and PEM text are always empty.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.PublicKey

class DefaultPublicKey internal constructor() : PublicKey {
    override val der: ByteArray get() = byteArrayOf()

    override val pem: String get() = ""
}
