package com.jallelor.sdk.core.keys2

import com.jallelor.sdk.core.keystore.KeyStoreAccessor
import com.jallelor.sdk.core.keystore.KeyStoreProvider

/** Opens a key store by its provider's type name, loaded and ready for use. */
internal class StringWrapperFactory : KeyStoreProvider {
    override fun openKeyStore(name: String): KeyStoreAccessor = KeyStoreWrapper(name).apply { clear() }
}
