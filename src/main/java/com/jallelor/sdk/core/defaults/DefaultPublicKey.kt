package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.PublicKey

/**
 * Instances can only be created within this module, as DefaultSigner does.
 */
class DefaultPublicKey internal constructor() : PublicKey {
    override fun getDer(): ByteArray = byteArrayOf()

    override fun getPem(): String = ""
}
