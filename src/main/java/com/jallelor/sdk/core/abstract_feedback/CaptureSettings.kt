/*
 * Builds read-only capture settings from a JSON object, taking defaults field by field, and can
 * then apply values from a SettingsStore on top. A typical path is fromJson for a base, then merge
 * with the store, which returns the base unchanged unless its overrides are on. Equality and
 * hashing cover all six fields.
 */
package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.state2.SettingsStore
import org.json.JSONObject

class CaptureSettings(
    val minRange: Int,
    val maxRange: Int,
    val pointCount: Int,
    val enabled: Boolean,
    val maxPoints: Int,
    val fallbackMode: Boolean
) {

    companion object SettingsFactory {

        private fun defaults(): CaptureSettings = createDefault()

        /**
         * A null object yields the shared default instance; otherwise each key that is missing or
         * not convertible takes that field's default, so {"msr": 5} gives minRange 5 and the rest
         * 2000, 134, false, 60, false.
         */
        private fun parseSettings(settings: JSONObject?): CaptureSettings {
            return if (settings != null) {
                CaptureSettings(
                    settings.optInt("msr", defaults().minRange),
                    settings.optInt("mtr", defaults().maxRange),
                    settings.optInt("mpp", defaults().pointCount),
                    settings.optBoolean("emd", defaults().enabled),
                    settings.optInt("mmp", defaults().maxPoints),
                    settings.optBoolean("fmp", defaults().fallbackMode)
                )
            } else {
                defaults()
            }
        }

        fun fromJson(settings: JSONObject?): CaptureSettings = parseSettings(settings)

        // The store's values replace the current ones only while its overrides are switched on.
        fun merge(current: CaptureSettings, store: SettingsStore): CaptureSettings {
            // Comparing with true treats a null answer as off; each null store value keeps the
            // current field, so a merge may change only some fields.
            return if (store.overridesEnabled() == true) {
                CaptureSettings(
                    store.minRange()?.toInt() ?: current.minRange,
                    store.maxRange()?.toInt() ?: current.maxRange,
                    store.pointCount()?.toInt() ?: current.pointCount,
                    store.enabled() ?: current.enabled,
                    store.maxPoints()?.toInt() ?: current.maxPoints,
                    store.fallbackMode() ?: current.fallbackMode
                )
            } else {
                current
            }
        }

        /**
         * One instance serves createDefault and every fallback; all fields are vals, so sharing it
         * cannot alter it.
         */
        private val DEFAULT: CaptureSettings = CaptureSettings(
            15, 2000, 134, false, 60, false
        )

        @JvmStatic
        fun createDefault(): CaptureSettings = DEFAULT
    }

    override fun toString(): String =
        "do(int=$minRange, new=$maxRange, do=$pointCount, if=$enabled, for=$maxPoints, else=$fallbackMode)"

    override fun equals(other: Any?): Boolean =
        other is CaptureSettings &&
                minRange == other.minRange &&
                maxRange == other.maxRange &&
                pointCount == other.pointCount &&
                enabled == other.enabled &&
                maxPoints == other.maxPoints &&
                fallbackMode == other.fallbackMode

    /**
     * Folds fields in declaration order with multiplier 31, booleans as 1 or 0, over the same
     * fields equals compares.
     */
    override fun hashCode(): Int =
        ((((minRange.hashCode() * 31 + maxRange.hashCode()) * 31 + pointCount.hashCode()) * 31 +
                (if (enabled) 1 else 0)) * 31 + maxPoints.hashCode()) * 31 + (if (fallbackMode) 1 else 0)
}
