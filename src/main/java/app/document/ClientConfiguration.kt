/*
 * Builds a ClientConfiguration from a JSON object holding an integer "version" and a "config"
 * object, reading more keys the higher the version is. The version gates run in order, so a later
 * gate can overwrite a value an earlier one set. A missing required key or a wrong type raises
 * JSONException, which parse rethrows as IllegalArgumentException. Properties keep their defaults
 * until parse sets them, and only postEventsUrl can be changed from outside afterwards.
 */
package app.document

import java.io.Serializable
import java.security.cert.Certificate
import kotlin.random.Random
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.SessionType
import org.json.JSONException
import org.json.JSONObject

class ClientConfiguration : Serializable {
    var sessionType: SessionType = SessionType.STANDARD
        private set
    /**
     * Null means no data-group filter; storeDgsFilter also turns an empty set into null, so one
     * null check covers both cases.
     */
    var dgsFilter: Set<DGsEnum>? = null
        private set
    var commitOcr = true
        private set
    var commitViz = true
        private set
    var analyticsPostingEnabled = false
        private set
    var postEventsUrl: String? = null
    var excludeVizAndDataGroupsData = false
        private set
    var excludeProcessingBsn = false
        private set
    var transportEncryptionCertificate: Certificate? = null
        private set
    /**
     * Stays null when the version is below 5, when "features" is absent, or when extended_length
     * is missing or JSON null.
     */
    var extendedLength: Boolean? = null
        private set
    var vulkanEnabled = false
        private set
    var improvedSharpnessDetection = false
        private set
    var nfcUxRedesign = false
        private set

    private fun storeDgsFilter(dgsFilter: Set<DGsEnum>?) {
        this.dgsFilter = dgsFilter?.ifEmpty { null }
    }

    companion object Factory {
        fun parse(json: JSONObject): ClientConfiguration {
            val result = ClientConfiguration()
            try {
                val config = json.getJSONObject("config")
                val version = json.getInt("version")
                if (version >= 2) {
                    // A missing or unrecognised application_session_type makes valueOf throw, and
                    // that falls back to STANDARD.
                    result.sessionType =
                        try {
                            SessionType.valueOf(config.optString("application_session_type"))
                        } catch (ignored: IllegalArgumentException) {
                            // Default value if type is not set
                            SessionType.STANDARD
                        }
                    // Required from version 2 on: a missing key fails the whole parse rather than
                    // defaulting to false.
                    val dgsFilterEnabled = config.getBoolean("dgs_filter_enabled")
                    if (dgsFilterEnabled) {
                        result.storeDgsFilter(with(JsonUtils) { config.getDgSet("icao_dgs_filter") })
                    }
                }
                if (version >= 3) {
                    result.commitViz = config.getJSONObject("viz").getBoolean("commit")
                    result.commitOcr = config.getJSONObject("ocr").getBoolean("commit")
                }
                // Only exactly version 4 reads the flag at the config root; version 5 and up read
                // it from the "analytics" object instead.
                if (version == 4) {
                    result.analyticsPostingEnabled = config.getBoolean("analytics_posting_enabled")
                    result.excludeVizAndDataGroupsData = false
                }
                if (version >= 4) {
                    result.transportEncryptionCertificate = with(JsonUtils) { config.parseCertificate("transport_encryption_certificate") }
                }
                if (version >= 5) {
                    val analyticsConfig = config.getJSONObject("analytics")
                    result.analyticsPostingEnabled = analyticsConfig.getBoolean("posting_enabled")
                    result.postEventsUrl = analyticsConfig.readNullableString("post_events_url")
                    result.excludeVizAndDataGroupsData = analyticsConfig.getBoolean("exclude_viz_and_data_groups_data")

                    config.optJSONObject("features")?.let { featuresConfig ->
                        result.extendedLength = featuresConfig.readNullableBoolean("extended_length")

                        featuresConfig.optJSONObject("vulkan")?.let { vulkanConfig ->
                            vulkanConfig.readNullableBoolean("enabled")?.let { vulkanEnabled ->
                                result.vulkanEnabled = vulkanEnabled
                            }
                        }

                        featuresConfig
                            .optJSONObject("improved_sharpness_detection_ab_test")
                            ?.readNullableBoolean("enabled")
                            ?.let { enabled ->
                                result.improvedSharpnessDetection = enabled
                            }

                        // Turns the feature on only when enabled is true and a random coin flip
                        // also comes up true. With enabled true, about half of all parses switch
                        // it on; false or null leaves it false.
                        featuresConfig.optJSONObject("nfc_ux_redesign")?.readNullableBoolean("enabled")?.let { enabled ->
                            result.nfcUxRedesign = enabled && Random.nextBoolean()
                        }
                    }
                    result.excludeProcessingBsn = config.optBoolean("exclude_processing_bsn", false)
                }
                // Checked after the gates, none of which run for such versions, and thrown outside
                // the JSONException catch so the caller gets the message with the version.
                if (version < 2) {
                    throw IllegalArgumentException("No longer supported config version ($version)!")
                }
            } catch (e: JSONException) {
                throw IllegalArgumentException("Unable to parse client configuration!")
            }
            return result
        }

        /**
         * isNull is true both for a missing key and for an explicit JSON null, so either gives
         * null. Any other value goes through the normal getter, whose JSONException parse wraps.
         */
        private fun JSONObject.readNullableString(key: String): String? = if (isNull(key)) null else getString(key)

        private fun JSONObject.readNullableBoolean(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)
    }
}
