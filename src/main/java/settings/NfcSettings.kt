/*
 * Reads NFC reading options from shared preferences on every property access, falling back to a
 * default when a key is unset.
 */
package settings

import android.content.Context
import android.content.SharedPreferences

import preferences.SharedPrefsProvider

class NfcSettings(context: Context) {
    private val prefs: SharedPreferences = SharedPrefsProvider.getPreferences(context)

    /**
     * Returns 0 when the setting was never stored.
     */
    val extendedLengthMaxBufferBlockSize: Int
        get() = prefs.getInt("integer_setting_extended_length_max_buffer_block_size", 0)

    val isAaEnabled: Boolean
        get() = prefs.getBoolean("boolean_setting_aa_enabled", true)

    val isEacCaEnabled: Boolean
        get() = prefs.getBoolean("boolean_setting_eac_ca_enabled", true)

    /**
     * Falls back to 30000 when no value is stored.
     */
    val minimumIsoDepTimeout: Int
        get() = prefs.getInt("integer_setting_minimum_iso_dep_timeout", 30000)

}
