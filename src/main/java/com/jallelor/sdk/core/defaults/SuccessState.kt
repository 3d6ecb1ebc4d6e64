/*
 * Builds a keystore-backed signer. The init block creates a KeyStoreManagerImpl from its
 * collaborators, then reads its assurance level and public key once into fields. sign hands the
 * bytes to the session's encrypt call, so every call after construction goes to that same session.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.keys2.EcKeyPairGenerator
import com.jallelor.sdk.core.keys2.EcdsaSigner
import com.jallelor.sdk.core.keys2.KeyStoreChecker
import com.jallelor.sdk.core.keys2.StringWrapperFactory
import com.jallelor.sdk.core.keystore.CipherSession
import com.jallelor.sdk.core.keystore.KeyStoreManagerImpl
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.SignerWithState
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import com.jallelor.sdk.core.try_errors.WrappedException
import com.jallelor.sdk.core.util.simpleName

class SuccessState(private val context: Context, private val settingsStore: SettingsStore) :
    SignerWithState {

    /**
     * Set once in init from the session's cipherKey and returned unchanged by assuranceLevel.
     */
    private val keyStore: AssuranceLevel
    private val publicKey: PublicKey
    private val keyStoreManager: CipherSession

    init {
        try {
            // A WrappedException here is printed, logged with its message and then rethrown, so
            // construction fails and no instance exists.
            keyStoreManager = KeyStoreManagerImpl(
                context,
                StringWrapperFactory(),
                EcKeyPairGenerator(),
                KeyStoreChecker(settingsStore),
                EcdsaSigner()
            )
        } catch (e: WrappedException) {
            e.printStackTrace()
            AppLogger.warn(this.simpleName, "Key Store Manager unavailable: ${e.getLocalizedMessage()}")
            throw e
        }
        // These fields are read only after the session is built, because a failure above leaves
        // init before they are set.
        this.keyStore = (this.keyStoreManager.cipherKey)
        this.publicKey = (this.keyStoreManager.cipherResult)
    }

    private fun getAppContext(): Context = this.context

    override fun assuranceLevel(): AssuranceLevel = keyStore

    override fun getPublicKey(): PublicKey = publicKey

    override fun sign(bytes: ByteArray): ByteArray = this.signBytes(bytes)

    /**
     * Returns whatever the session's encrypt produces for the given bytes.
     */
    private fun signBytes(bytes: ByteArray): ByteArray = this.keyStoreManager.encrypt(bytes)
}
