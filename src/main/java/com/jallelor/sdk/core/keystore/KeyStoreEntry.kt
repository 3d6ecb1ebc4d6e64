/*
 * Wraps one keystore entry of any type, compared by its wrapped value.
 */
package com.jallelor.sdk.core.keystore

data class KeyStoreEntry(val entry: Any)
