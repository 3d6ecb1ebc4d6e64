package com.jallelor.sdk.core.keystore

import android.content.Context
import android.security.keystore.KeyProperties
import com.jallelor.sdk.core.crypto.KeyDecrypter
import com.jallelor.sdk.core.keygen.KeyPairFactory
import com.jallelor.sdk.core.keys.KeyProvider
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import com.jallelor.sdk.core.try_errors.PemPublicKey
import com.jallelor.sdk.core.try_errors.WrappedException
import java.security.KeyPair
import java.security.PrivateKey

/**
 * The device key: loaded from the Android key store, or made there on first use. It reports where
 * the key lives and signs with it. Any failure to reach the store is a WrappedException.
 */
internal class KeyStoreManagerImpl(
    context: Context,
    stores: KeyStoreProvider,
    generator: KeyPairFactory,
    checker: KeyProvider,
    private val signer: KeyDecrypter
) : CipherSession {

    private val keyPair: KeyPair
    private val level: AssuranceLevel
    private val publicKey: PemPublicKey

    init {
        try {
            val store = stores.openKeyStore(STORE)
            // A key the settings mark as stale is deleted here, so a new one is made below
            checker.checkKeyAvailability(context) {
                store.containsAlias(ALIAS).also { if (it) store.deleteEntry(ALIAS) }
            }
            keyPair = if (store.containsAlias(ALIAS)) {
                KeyPair(store.getCertificate(ALIAS).publicKey, store.getKey(ALIAS) as PrivateKey)
            } else {
                KeyPairFactory.KeyPairBridge.createKeyPair(
                    generator, context, STORE, context.packageName, ALIAS, KeyProperties.KEY_ALGORITHM_EC
                )
            }
            level = checker.createKeyHolder(keyPair.private)
            publicKey = PemPublicKey(keyPair.public)
        } catch (e: WrappedException) {
            throw e
        } catch (e: Exception) {
            throw WrappedException(e)
        }
    }

    override fun getCipherKey(): AssuranceLevel = level

    override fun getCipherResult(): PemPublicKey = publicKey

    override fun encrypt(data: ByteArray): ByteArray = signer.decrypt(keyPair.private, data)

    companion object {
        const val STORE = "AndroidKeyStore"
        const val ALIAS = "jallelor_device_key"
    }
}
