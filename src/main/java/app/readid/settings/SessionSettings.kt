package app.readid.settings

import android.content.Context
import android.graphics.Bitmap
import androidx.core.os.ConfigurationCompat
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow
import com.pelmelin.nfc.flows.NFCWithVIZFallbackFlow
import com.pelmelin.nfc.flows.NFCWithVIZFlow
import com.pelmelin.nfc.flows.base.VIZNFCFlow
import com.pelmelin.ready.activities.MainActivity
import config.SupportedLanguages
import org.json.JSONObject
import java.util.Locale

/**
 * Session settings model.
 */
class SessionSettings(
    context: Context,
    jsonSettings: JSONObject
) {
    private val flow: FlowType = parseFlow(jsonSettings)
    val allowedDocumentTypes: List<com.pelmelin.core.configuration.DocumentType> =
        parseDocumentTypes(jsonSettings)
    private var titleText: String? = null
    private var subtitleText: String? = null
    private var buttonText: String? = null
    private var hintText: String? = null
    private var footerText: String? = null
    private var errorText: String? = null
    private var helpText: String? = null
    private var labelText: String? = null
    private var promptText: String? = null
    private var messageText: String? = null

    var logoImage: Bitmap? = null
        private set
    var headerImage: Bitmap? = null
        private set

    /**
     * getBoolean throws when "useJalleLor" is missing, so this key is required, unlike the
     * optBoolean flags that default to false.
     */
    val isJalleLorEnabled: Boolean = jsonSettings.getBoolean("useJalleLor")

    val isVeriffEnabled: Boolean = jsonSettings.optBoolean("useVeriff", false)

    val isOnfidoEnabled: Boolean = jsonSettings.optBoolean("useOnfido", false)

    /**
     * getString throws when "companyName" is missing, so the constructor fails without it.
     */
    val companyName: String = jsonSettings.getString("companyName")

    private val customerLandingScreenTexts = parseI18nMap(jsonSettings, "customerLandingScreenText")
    private val endScreenTitles = parseI18nMap(jsonSettings, "endScreenTitle")
    private val endScreenTexts = parseI18nMap(jsonSettings, "endScreenText")

    /**
     * Absent and JSON-null values both end up as null.
     */
    val opaqueId: String? = if (jsonSettings.has("opaqueId")) {
        readOptionalString(jsonSettings, "opaqueId")
    } else {
        null
    }

    val callbackUrl: String? = if (jsonSettings.has("callbackURL")) {
        readOptionalString(jsonSettings, "callbackURL")
    } else {
        null
    }

    val isAllowJalleLorWithoutNfc: Boolean = jsonSettings.optBoolean("allowJalleLorWithoutNFC", false)

    val isAllowSkipReading: Boolean = jsonSettings.optBoolean("allowSkipReading", false)

    val shouldRequirePersonalNumber: Boolean =
        jsonSettings.optBoolean("shouldRequirePersonalNumber", false)

    /** The name the session's configuration goes by; the company's name when it has none of its own. */
    val configurationName: String = (if (jsonSettings.has("configurationName")) {
        readOptionalString(jsonSettings, "configurationName")
    } else {
        null
    })?.ifEmpty { null } ?: companyName

    /**
     * Optical verification (Onfido, Veriff) checks the document's images, so it needs a flow that
     * captures them; the access control flow reads the chip from a typed CAN alone.
     */
    fun isOpticalVerificationSupported(): Boolean = flow != FlowType.NFC_WITH_ACCESS_CONTROL_FLOW

    /**
     * Returns the NFC flow instance parsed from the configuration.
     */
    fun createFlow(): VIZNFCFlow {
        // The when is exhaustive over FlowType, so adding an entry requires a new branch here.
        return when (flow) {
            FlowType.NFC_WITH_VIZ_FLOW -> NFCWithVIZFlow()
            FlowType.NFC_WITH_VIZ_BOTH_SIDES_FLOW -> NFCWithVIZBothSidesFlow()
            FlowType.NFC_WITH_VIZ_FALLBACK_FLOW -> NFCWithVIZFallbackFlow()
            FlowType.NFC_WITH_ACCESS_CONTROL_FLOW -> NFCWithAccessControlFlow()
        }
    }

    /**
     * Returns a list of document types that should be read, parsed from the configuration.
     */
    private fun parseDocumentTypes(
        json: JSONObject,
        key: String = "allowedDocumentTypes"
    ): List<com.pelmelin.core.configuration.DocumentType> {
        val allowedDocumentTypes = ArrayList<com.pelmelin.core.configuration.DocumentType>()
        val jsonArray = json.optJSONArray(key)
        // optJSONArray returns null when the key is missing or holds a non-array value, giving an
        // empty list.
        if (jsonArray != null && jsonArray != JSONObject.NULL) {
            for (i in 0 until jsonArray.length()) {
                for (documentType in com.pelmelin.core.configuration.DocumentType.entries) {
                    // Values are matched by exact, case-sensitive enum name. Unknown names are
                    // skipped, duplicates are added twice, and the result keeps the
                    // configuration's order.
                    if (documentType.name == jsonArray.get(i)) {
                        allowedDocumentTypes.add(documentType)
                    }
                }
            }
        }
        return allowedDocumentTypes
    }

    /**
     * Returns a map of language codes to text, for a given key, parsed from the configuration.
     */
    private fun parseI18nMap(json: JSONObject, key: String): HashMap<String, String>? {
        // With no i18n object the map is null, and every localized getter returns its default
        // text.
        if (json.optJSONObject("i18n") == null) {
            return null
        }

        val result = HashMap<String, String>()

        val i18nJson = json.getJSONObject("i18n")
        for (languageCode in i18nJson.keys()) {
            val languageObject = i18nJson.optJSONObject(languageCode)
            // Languages that lack this key, or whose value is not an object, are left out, so
            // lookup falls back to the default for them.
            if (languageObject != null && languageObject.has(key)) {
                // a text the server sends as null is none (getString would give "null"), as readOptionalString reads one
                if (languageObject.isNull(key)) continue
                result[languageCode] = languageObject.getString(key)
                // and under the spelling Locale.language gives its code (iw or he, in or id, ji or yi), which localizeText looks up
                result.putIfAbsent(Locale(languageCode).language, result.getValue(languageCode))
            }
        }

        return result
    }

    /**
     * Returns the value of the key, or null if the value is JSON null.
     */
    private fun readOptionalString(json: JSONObject, key: String): String? {
        // get throws a JSONException when the key is absent, so callers must check has() first. An
        // explicit JSON null is mapped to Kotlin null here, because optString would return the
        // text "null" for it.
        if (json.get(key) == JSONObject.NULL) {
            return null
        }

        return json.optString(key)
    }

    /**
     * Returns the FlowType instance parsed from the configuration, or the access control flow if
     * the flow value is unknown.
     */
    private fun parseFlow(json: JSONObject, key: String = "flow"): FlowType {
        // optString yields an empty string for a missing or null key, which matches no entry and
        // so falls through to the default below.
        val flowName = json.optString(key)
        for (flow in FlowType.entries) {
            if (flow.name == flowName) {
                return flow
            }
        }
        // A missing, misspelled or unknown flow name never fails parsing; it silently selects the
        // access control flow.
        return FlowType.NFC_WITH_ACCESS_CONTROL_FLOW
    }

    companion object {
        fun getCallbackUrl(carrierActivity: MainActivity?): String? {
            return carrierActivity
                ?.session
                ?.settings?.callbackUrl
        }

        /**
         * Falls back to the given name when there is no activity, session or settings.
         */
        fun getConfigurationName(carrierActivity: MainActivity?, defaultName: String): String {
            return carrierActivity?.session?.settings?.configurationName ?: defaultName
        }

        /**
         * Falls back to the given name when there is no activity, session or settings.
         */
        fun getCompanyName(carrierActivity: MainActivity?, defaultCompanyName: String): String {
            return carrierActivity
                ?.session
                ?.settings?.companyName
                ?: defaultCompanyName
        }

        fun isJalleLorEnabled(carrierActivity: MainActivity?): Boolean {
            // Comparing with true turns a null chain into false.
            return carrierActivity?.session?.settings?.isJalleLorEnabled == true
        }

        private fun localizeText(
            text: HashMap<String, String>?,
            context: Context?,
            defaultText: String
        ): String {
            // A null activity or missing map both yield the default text.
            if (text != null && context != null) {
                // Best match of the configured locales among the supported languages
                val systemLocale = ConfigurationCompat.getLocales(context.resources.configuration)
                    .getFirstMatch(SupportedLanguages.LANGUAGE_TAGS)
                // Only the language part is used, so a locale "nl-NL" looks up "nl". When no
                // configured locale matches a supported language, the key is null and the default
                // is returned.
                val localized = text[systemLocale?.language]
                if (localized != null) {
                    return localized
                }
            }
            return defaultText
        }

        fun getLocalizedEndScreenTitle(
            carrierActivity: MainActivity?,
            defaultText: String
        ): String {
            return localizeText(
                carrierActivity?.session?.settings?.endScreenTitles,
                carrierActivity,
                defaultText
            )
        }

        fun getLocalizedEndScreenText(
            carrierActivity: MainActivity?,
            defaultText: String
        ): String {
            return localizeText(
                carrierActivity?.session?.settings?.endScreenTexts,
                carrierActivity,
                defaultText
            )
        }

        fun getLogoOrHeaderImage(carrierActivity: MainActivity?, isLogo: Boolean): Bitmap? {
            return if (isLogo) {
                carrierActivity
                    ?.session
                    ?.settings?.headerImage
            } else {
                carrierActivity
                    ?.session
                    ?.settings?.logoImage
            }
        }
    }
}
