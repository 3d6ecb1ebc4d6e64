/*
 * Holds video encoding settings that start at defaults and can be overwritten from a JSON object
 * by parse. Each public method puts this instance (plus the JSON for parse) into an array and
 * calls the companion dispatch with a pair of constants. Dispatch adds the pair and routes to a
 * private handler that reads or writes one field. Values read before parse are the defaults.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.config.ValueReader
import com.jallelor.sdk.core.util.StyleConfigReader
import org.json.JSONObject

class VideoConfig : ValueReader {
    /**
     * The default stays until parse finds a value, and a later parse starts from whatever the
     * previous one left.
     */
    private var bitrate: Int = 6144000
    private var frameRate: Int = 30
    /**
     * Stays null unless parse sets it, so readDouble can return null.
     */
    private var quality: Double? = null
    private var keyframeInterval: Int = 50
    private var profile: String? = null

    fun parse(json: JSONObject?) {
        // -662147592 + 662147595 = 3 selects parseFields; a null json leaves every field
        // unchanged.
        dispatch(arrayOf<Any?>(this, json), -662147592, 662147595, System.identityHashCode(this))
    }

    /**
     * 180481693 - 180481692 = 1 selects profileOf.
     */
    override fun readName(): String? = dispatch(arrayOf<Any?>(this), 180481693, -180481692, System.identityHashCode(this)) as String?

    override fun readDouble(): Double? {
        val array = arrayOf<Any?>(this)
        // The pair sums to 0, which no branch matches, so the else branch returns quality.
        return dispatch(array, 2103555455, -2103555455, System.identityHashCode(this)) as Double?
    }

    /**
     * 744137005 - 744137000 = 5 selects bitrateOf, whose value is never null, so the Int cast
     * holds.
     */
    override fun readWidth(): Int = dispatch(arrayOf<Any?>(this), 744137005, -744137000, System.identityHashCode(this)) as Int

    override fun readMinimum(): Int {
        val array = arrayOf<Any?>(this)
        // Sum 2 selects keyframeOf.
        return dispatch(array, 2054328271, -2054328269, System.identityHashCode(this)) as Int
    }

    /**
     * Sum 4 selects frameRateOf.
     */
    override fun readMaximum(): Int = dispatch(arrayOf<Any?>(this), -238916620, 238916624, System.identityHashCode(this)) as Int

    companion object {
        // The selector works out to raw0 + raw1.
        @JvmStatic
        fun dispatch(buffer: Array<Any?>, raw0: Int, raw1: Int, raw2: Int): Any? {
            // raw2 cancels out bit by bit, so the identity hash that callers pass never changes
            // the branch.
            return when (raw0 * -721 + raw1 * -721 + (raw2.inv() or (raw0.inv() or raw1.inv()).inv() or (raw0 or raw1).inv()) * 1444 + ((raw2 or raw1).inv() or ((raw0 or raw2).inv() or (raw0 or raw1).inv())) * -1444 + ((raw0 or raw1.inv()).inv() or (raw1 or raw0.inv()).inv()) * 722) {
                1 -> {
                    VideoConfig.profileOf(buffer)
                }

                2 -> {
                    VideoConfig.keyframeOf(buffer)
                }

                3 -> {
                    VideoConfig.parseFields(buffer)
                }

                4 -> {
                    VideoConfig.frameRateOf(buffer)
                }

                5 -> {
                    VideoConfig.bitrateOf(buffer)
                }

                else -> {
                    qualityOf(buffer)
                }
            }
        }

        private fun parseFields(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            val json = args[1] as JSONObject?
            if (json != null) {
                // Each call passes the JSON, the key and the field's current value, and the result
                // replaces the field; the Int fields share one selector pair and quality uses
                // another, so each cast must match what that call returns.
                config.bitrate = StyleConfigReader.dispatch(arrayOf<Any?>(json, "video_bitrate", config.bitrate), 419284528, -419284519, System.currentTimeMillis().toInt()) as Int
                config.frameRate = StyleConfigReader.dispatch(arrayOf<Any?>(json, "frame_rate", config.frameRate), 419284528, -419284519, System.currentTimeMillis().toInt()) as Int
                config.keyframeInterval = StyleConfigReader.dispatch(arrayOf<Any?>(json, "i_frame_interval", config.keyframeInterval), 419284528, -419284519, System.currentTimeMillis().toInt()) as Int
                config.quality = StyleConfigReader.dispatch(arrayOf<Any?>(json, "video_quality", config.quality), 838244731, -838244706, System.currentTimeMillis().toInt()) as Double?
                if (json.has("video_profile")) {
                    config.profile = json.optString("video_profile")
                }
            }
            // parse ignores this result.
            return null
        }

        /**
         * Each getter handler expects the VideoConfig at index 0 and returns one field as Any?.
         */
        private fun profileOf(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            return config.profile
        }
        private fun frameRateOf(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            return config.frameRate
        }

        private fun qualityOf(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            return config.quality
        }

        private fun bitrateOf(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            return config.bitrate
        }

        private fun keyframeOf(args: Array<Any?>): Any? {
            val config = args[0] as VideoConfig
            return config.keyframeInterval
        }
    }
}
