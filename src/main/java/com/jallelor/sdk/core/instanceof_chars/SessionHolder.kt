/*
 * Holds one piece of stored state, a boolean flag in the app's private preferences, and answers
 * every other SettingsStore query with a constant. A fresh install or a cleared flag reads as not
 * ready, because the read defaults to false. setting31 and applySettings accept calls and change
 * nothing.
 */
package com.jallelor.sdk.core.instanceof_chars

import android.content.Context
import com.jallelor.sdk.core.state2.SettingsStore

/**
 * The SDK's settings store for a context. No setting is overridden here, so every setting reads as
 * absent (null, false or empty) and the session uses its defaults. Whether the device key store
 * has been marked ready is kept in the SDK's preferences, where clearKeyStore resets it.
 */
internal class SessionHolder(context: Context) : SettingsStore {

    /**
     * Opened once per instance; MODE_PRIVATE limits the file to this app.
     */
    private val preferences = context.getSharedPreferences("jallelor_sdk", Context.MODE_PRIVATE)

    /**
     * Reads false when the key was never written or has been removed.
     */
    override fun isKeyStoreReady(): Boolean = preferences.getBoolean(KEY_STORE_READY, false)

    override fun clearKeyStore() {
        // Removing the entry reads the same as storing false, since the read's default is false.
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().remove(KEY_STORE_READY).apply()
    }

    /**
     * A nullable setting returns null to mean it is not overridden.
     */
    override fun setting1(): String? = null
    override fun setting2(): String? = null
    override fun setting3(): String? = null
    override fun setting4(): Boolean? = null
    override fun setting5(): String? = null
    override fun setting6(): String? = null
    override fun setting7(): Double? = null
    override fun setting8(): String? = null
    override fun setting9(): String? = null
    override fun setting10(): Int? = null
    override fun setting11(): Double? = null
    override fun setting12(): Double? = null
    override fun setting13(): DoubleArray? = null
    override fun setting14(): Double? = null
    override fun setting15(): Double? = null
    override fun setting16(): Int? = null
    override fun setting17(): Double? = null
    override fun setting18(): Int? = null
    override fun setting19(): Double? = null
    override fun setting20(): Double? = null
    override fun setting21(): Int? = null
    override fun setting22(): Double? = null
    override fun setting23(): Double? = null
    override fun setting24(): Boolean? = null
    /**
     * Settings with non-null types cannot be absent, so they return false or an empty set instead.
     */
    override fun setting25(): Boolean = false
    override fun setting26(): Boolean = false
    override fun setting27(): Boolean = false
    override fun setting28(): Set<String> = emptySet()
    override fun setting29(): Boolean = false
    override fun setting30(): Int? = null
    /**
     * Returns Unit and has no effect.
     */
    override fun setting31() {}
    override fun setting32(): Int? = null
    override fun setting33(): Float? = null
    override fun setting34(): Int? = null
    override fun setting35(): Int? = null
    override fun setting36(): Int? = null
    override fun setting37(): Int? = null
    override fun setting38(): Int? = null
    override fun setting39(): Int? = null
    override fun setting40(): Int? = null
    override fun setting41(): Boolean? = null
    override fun setting42(): Int? = null
    override fun setting43(): Boolean? = null
    override fun setting44(): String? = null

    /**
     * The values are ignored, so a later read of any setting still returns the same constant.
     */
    override fun applySettings(values: Set<String>) {}

    private companion object {
        /**
         * The read and the removal both use this key. Changing it would leave a flag stored under
         * the old key unread, so the store would read as not ready.
         */
        const val KEY_STORE_READY = "key_store_ready"
    }
}
