package config

/**
 * The language the app shows instead of the device's (a tag such as "nl" or "nl_NL"), or null to
 * follow the device. A session's settings may set it; MainActivity applies it to every
 * configuration it is created or recreated with.
 */
object LanguageConfig {
    @Volatile
    var language: String? = null
}
