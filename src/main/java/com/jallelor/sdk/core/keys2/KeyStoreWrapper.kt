package com.jallelor.sdk.core.keys2

import com.jallelor.sdk.core.keystore.KeyStoreAccessor
import com.jallelor.sdk.core.keystore.KeyStoreEntry
import java.io.IOException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException

/**
 * The type argument is only used to build the default KeyStore, whose getInstance throws
 * KeyStoreException when no provider supports that type; the store must be loaded, for example
 * through clear, before the other calls.
 */
class KeyStoreWrapper @Throws(KeyStoreException::class) constructor(
    type: String,
    private val keyStore: KeyStore = KeyStore.getInstance(type),
) : KeyStoreAccessor {

    override fun containsAlias(alias: String): Boolean = keyStore.containsAlias(alias)

    override fun getCertificate(alias: String): Certificate = keyStore.getCertificate(alias)

    /**
     * Passing null protection reads the entry without a password.
     */
    override fun getEntry(alias: String): KeyStoreEntry = KeyStoreEntry(keyStore.getEntry(alias, null))

    override fun deleteEntry(alias: String) {
        keyStore.deleteEntry(alias)
    }

    /**
     * A null password means the key is fetched without one.
     */
    override fun getKey(alias: String): Key = keyStore.getKey(alias, null)

    @Throws(IOException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun clear() {
        // Loading with null initializes the store without reading any stream.
        keyStore.load(null)
    }
}
