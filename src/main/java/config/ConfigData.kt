package config

import java.io.Serializable

/** The app's configuration as ConfigViewModel keeps it in the saved state: the language to show, if any. */
open class ConfigData(val language: String? = null) : Serializable
