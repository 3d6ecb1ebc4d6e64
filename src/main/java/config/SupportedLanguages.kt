package config

/** The languages a session's localized texts (its "i18n" settings) are looked up in. */
object SupportedLanguages {
    val LANGUAGE_TAGS = arrayOf("en", "nl", "de", "fr")
}
