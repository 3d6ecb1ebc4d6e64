/*
 * Reads five threshold values, each from the settings store when set there and otherwise from the
 * JSON, and classifies them as idle, pending, failed, or a success carrying the parameters.
 */
package com.jallelor.sdk.core.quality

import com.jallelor.sdk.core.state2.SettingsStore
import org.json.JSONObject

internal class ThresholdParser(
    private val settings: SettingsStore,
) : JsonParser {

    override fun parse(jsonObject: JSONObject?): Outcome {
        val json = jsonObject ?: JSONObject()

        // A value absent from both sources becomes -1, which the checks below treat as missing.
        val mih = settings.thresholdMih?.toInt() ?: json.optInt("mih", -1)
        val mnw = settings.thresholdMnw?.toInt() ?: json.optInt("mnw", -1)
        val mah = settings.thresholdMah?.toInt() ?: json.optInt("mah", -1)
        val mxw = settings.thresholdMxw?.toInt() ?: json.optInt("mxw", -1)
        val mar = settings.thresholdMar?.toFloat() ?: json.optDouble("mar", -1.0).toFloat()

        return when {
            mih == -1 && mnw == -1 && mah == -1 && mxw == -1 && mar.toInt() == -1 -> Outcome.Idle
            // Only some values are present.
            mih == -1 || mnw == -1 || mah == -1 || mxw == -1 || mar.toInt() == -1 -> Outcome.Pending
            // For example, mih 10 with mah 5 fails, as does mar 1.5.
            mih > mah || mnw > mxw || mar > 1.0f || mar < 0.0f -> Outcome.Failed
            else -> {
                val thresholds = QualityFrameParameters(mnw, mih, mxw, mah, mar)
                Outcome.Success(thresholds)
            }
        }
    }
}
