/*
 * Turns an optional JSONObject into a VideoConfig. The selector arguments have no effect, since
 * dispatch calls parseInto in every case; parseInto starts from a default VideoConfig and has
 * VideoConfig.dispatch fill it only when the JSON is non-null.
 */
package com.jallelor.sdk.core.mapping

import com.jallelor.sdk.core.config2.VideoConfig
import com.jallelor.sdk.core.config2.VideoConfig as Config
import org.json.JSONObject

internal object JsonParser {
    @JvmStatic
    fun parse(json: JSONObject?): Config =
        dispatch(arrayOf(json), -1468226562, 1468226562, System.currentTimeMillis().toInt()) as Config

    @JvmStatic
    fun dispatch(objects: Array<out Any?>, selector: Int, offset: Int, seed: Int): Any = parseInto(objects)

    @JvmStatic
    private fun parseInto(objects: Array<out Any?>): Any {
        // A null argument yields an unfilled default config rather than an error.
        val json = objects[0] as JSONObject?
        val config = VideoConfig()
        if (json != null) {
            // Fills the new config from the JSON object
            VideoConfig.dispatch(arrayOf(config, json), -662147592, 662147595, System.identityHashCode(config))
        }
        return config
    }
}
