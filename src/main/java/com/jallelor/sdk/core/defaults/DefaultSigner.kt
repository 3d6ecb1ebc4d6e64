package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.state2.SignerWithState
import com.jallelor.sdk.core.try_errors.AssuranceLevel

class DefaultSigner(
    private val context: Context
) : SignerWithState {
    private val status = AssuranceLevel.UNSUPPORTED
    private val publicKey = DefaultPublicKey()

    override fun assuranceLevel() = status

    override fun getPublicKey(): PublicKey = publicKey

    /**
     * Any input, including empty data, yields an empty signature; assuranceLevel always reports
     * UNSUPPORTED.
     */
    override fun sign(data: ByteArray) = ByteArray(0)
}
