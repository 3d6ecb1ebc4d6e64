/*
 * Models, as immutable Gson-annotated data, the settings one session was configured with: a list
 * of flag constants, integer timeouts and counts, and a choice from small enum sets for
 * orientation, document and page types, fallback, manual input, presentation and navigation. Every
 * nested enum pairs each constant with a value string and a SerializedName label, both equal to
 * the constant's name, so Gson turns the object into JSON whose keys and enum texts are the plain
 * names shown. The class holds no logic, shares no state and needs no call order. Changing a
 * setting means building a new instance, for example through the data class copy().
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Analytics snapshot of how the reading flow was configured. The first four fields are required,
 * and every later field defaults to null so callers may leave settings out. Each property carries
 * a SerializedName giving its external key, which matches the property name; renaming a property
 * without keeping its label changes the key emitted.
 */
@Keep
data class Configuration (
    @SerializedName("flags")
    val flags: List<Flags>,
    @SerializedName("backgroundTimeout")
    val backgroundTimeout: Int,
    @SerializedName("instructionsPlayCount")
    val instructionsPlayCount: Int,
    @SerializedName("screenOrientation")
    val screenOrientation: ScreenOrientation,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("allowedDocumentTypes")
    val allowedDocumentTypes: List<AllowedDocumentTypes>? = null,
    @SerializedName("allowedPageTypes")
    val allowedPageTypes: List<AllowedPageTypes>? = null,
    @SerializedName("allowSkipReadingAfterAttempts")
    val allowSkipReadingAfterAttempts: Int? = null,
    @SerializedName("galtaTiaTimeout")
    val galtaTiaTimeout: Int? = null,
    @SerializedName("vizFallbackMode")
    val vizFallbackMode: VizFallbackMode? = null,
    @SerializedName("manualInputMode")
    val manualInputMode: ManualInputMode? = null,
    @SerializedName("presentationStyle")
    val presentationStyle: PresentationStyle? = null,
    @SerializedName("navigationController")
    val navigationController: NavigationController? = null
) {
    /**
     * Constants used as list elements in flags. The list may hold any subset and may be empty,
     * which Gson writes as []. Nothing here stops a constant appearing twice, so code that reads
     * the list should not assume its entries are distinct.
     */
    @Keep
    enum class Flags(val value: String) {
        /**
         * Every constant carries a SerializedName equal to its name, and the same pattern holds in
         * every enum below. Keep prevents shrinking from stripping or renaming these members, so
         * the labels stay readable at runtime.
         */
        @SerializedName("READID_SESSION_PROVIDED")
        READID_SESSION_PROVIDED("READID_SESSION_PROVIDED"),

        @SerializedName("PREVENT_SESSION_COMMIT")
        PREVENT_SESSION_COMMIT("PREVENT_SESSION_COMMIT"),

        @SerializedName("OPAQUE_ID_SET")
        OPAQUE_ID_SET("OPAQUE_ID_SET"),

        @SerializedName("TLS_PINNING_ENABLED")
        TLS_PINNING_ENABLED("TLS_PINNING_ENABLED"),

        @SerializedName("CUSTOM_TLS_PINS_SET")
        CUSTOM_TLS_PINS_SET("CUSTOM_TLS_PINS_SET"),

        @SerializedName("APP_LEVEL_ENCRYPTION_PINS_SET")
        APP_LEVEL_ENCRYPTION_PINS_SET("APP_LEVEL_ENCRYPTION_PINS_SET"),

        @SerializedName("SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE")
        SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE("SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE"),

        @SerializedName("SHOULD_ALLOW_SCREENSHOTS")
        SHOULD_ALLOW_SCREENSHOTS("SHOULD_ALLOW_SCREENSHOTS"),

        @SerializedName("READID_TRACKER_SET")
        READID_TRACKER_SET("READID_TRACKER_SET"),

        @SerializedName("SHOULD_SHOW_INSTRUCTION_CAROUSEL")
        SHOULD_SHOW_INSTRUCTION_CAROUSEL("SHOULD_SHOW_INSTRUCTION_CAROUSEL"),

        @SerializedName("SHOULD_SHOW_DOCUMENT_SELECTION")
        SHOULD_SHOW_DOCUMENT_SELECTION("SHOULD_SHOW_DOCUMENT_SELECTION"),

        @SerializedName("SHOULD_SHOW_VIZ_CONFIRMATION")
        SHOULD_SHOW_VIZ_CONFIRMATION("SHOULD_SHOW_VIZ_CONFIRMATION"),

        @SerializedName("SHOULD_SHOW_VIZ_RESULT")
        SHOULD_SHOW_VIZ_RESULT("SHOULD_SHOW_VIZ_RESULT"),

        @SerializedName("SHOULD_SHOW_NFC_RESULT")
        SHOULD_SHOW_NFC_RESULT("SHOULD_SHOW_NFC_RESULT"),

        @SerializedName("IS_TOUCH_TO_FOCUS_ENABLED")
        IS_TOUCH_TO_FOCUS_ENABLED("IS_TOUCH_TO_FOCUS_ENABLED"),

        @SerializedName("SHOULD_SHOW_TORCH_BUTTON")
        SHOULD_SHOW_TORCH_BUTTON("SHOULD_SHOW_TORCH_BUTTON"),

        @SerializedName("DOCUMENT_INFO_PROVIDED")
        DOCUMENT_INFO_PROVIDED("DOCUMENT_INFO_PROVIDED"),

        @SerializedName("PREVENT_CHIP_SUPPORT_DIALOG")
        PREVENT_CHIP_SUPPORT_DIALOG("PREVENT_CHIP_SUPPORT_DIALOG"),

        @SerializedName("SHOULD_COMMIT_SESSION_WITHOUT_NFC")
        SHOULD_COMMIT_SESSION_WITHOUT_NFC("SHOULD_COMMIT_SESSION_WITHOUT_NFC"),

        @SerializedName("FAST_CAPTURE_MODE")
        FAST_CAPTURE_MODE("FAST_CAPTURE_MODE"),

        /**
         * Gson writes the label, never the ordinal or the value field, so reordering or appending
         * constants leaves existing output unchanged, while editing a label changes what is
         * emitted.
         */
        @SerializedName("SHOW_STATUS_BAR_IN_LANDSCAPE_MODE")
        SHOW_STATUS_BAR_IN_LANDSCAPE_MODE("SHOW_STATUS_BAR_IN_LANDSCAPE_MODE")
    }

    /**
     * Type of the one required enum field. INHERIT is a real value of its own, so orientation
     * cannot be left unspecified the way the nullable settings can.
     */
    @Keep
    enum class ScreenOrientation(val value: String) {
        @SerializedName("ALLOW_ALL")
        ALLOW_ALL("ALLOW_ALL"),

        @SerializedName("PORTRAIT_ONLY")
        PORTRAIT_ONLY("PORTRAIT_ONLY"),

        @SerializedName("LANDSCAPE_ONLY")
        LANDSCAPE_ONLY("LANDSCAPE_ONLY"),

        @SerializedName("INHERIT")
        INHERIT("INHERIT")
    }

    /**
     * Element type of allowedDocumentTypes. A null list (the default) and an empty list differ in
     * output, since Gson by default drops null fields but writes an empty list as [].
     */
    @Keep
    enum class AllowedDocumentTypes(val value: String) {
        @SerializedName("PASSPORT")
        PASSPORT("PASSPORT"),

        @SerializedName("IDENTITY_CARD_TD1")
        IDENTITY_CARD_TD1("IDENTITY_CARD_TD1"),

        @SerializedName("IDENTITY_CARD_TD2")
        IDENTITY_CARD_TD2("IDENTITY_CARD_TD2"),

        /**
         * Distinct from the TD1 and TD2 constants, and nothing in this type links them, so each
         * must be listed on its own to appear in the output.
         */
        @SerializedName("IDENTITY_CARD")
        IDENTITY_CARD("IDENTITY_CARD"),

        @SerializedName("CNIS")
        CNIS("CNIS"),

        @SerializedName("EU_DRIVING_LICENCE")
        EU_DRIVING_LICENCE("EU_DRIVING_LICENCE"),

        @SerializedName("DRIVING_LICENCE")
        DRIVING_LICENCE("DRIVING_LICENCE")
    }

    /**
     * Most document kinds have a FRONT and BACK pair here, but EU_DRIVING_LICENCE has only FRONT
     * and the two visa constants carry no side suffix.
     */
    @Keep
    enum class AllowedPageTypes(val value: String) {
        @SerializedName("PASSPORT_DATA_PAGE_FRONT")
        PASSPORT_DATA_PAGE_FRONT("PASSPORT_DATA_PAGE_FRONT"),

        @SerializedName("PASSPORT_DATA_PAGE_BACK")
        PASSPORT_DATA_PAGE_BACK("PASSPORT_DATA_PAGE_BACK"),

        @SerializedName("IDENTITY_CARD_TD1_FRONT")
        IDENTITY_CARD_TD1_FRONT("IDENTITY_CARD_TD1_FRONT"),

        @SerializedName("IDENTITY_CARD_TD1_BACK")
        IDENTITY_CARD_TD1_BACK("IDENTITY_CARD_TD1_BACK"),

        @SerializedName("IDENTITY_CARD_TD2_FRONT")
        IDENTITY_CARD_TD2_FRONT("IDENTITY_CARD_TD2_FRONT"),

        @SerializedName("IDENTITY_CARD_TD2_BACK")
        IDENTITY_CARD_TD2_BACK("IDENTITY_CARD_TD2_BACK"),

        @SerializedName("IDENTITY_CARD_FRONT")
        IDENTITY_CARD_FRONT("IDENTITY_CARD_FRONT"),

        @SerializedName("IDENTITY_CARD_BACK")
        IDENTITY_CARD_BACK("IDENTITY_CARD_BACK"),

        @SerializedName("CNIS_FRONT")
        CNIS_FRONT("CNIS_FRONT"),

        @SerializedName("CNIS_BACK")
        CNIS_BACK("CNIS_BACK"),

        @SerializedName("EU_DRIVING_LICENCE_FRONT")
        EU_DRIVING_LICENCE_FRONT("EU_DRIVING_LICENCE_FRONT"),

        @SerializedName("DRIVING_LICENCE_FRONT")
        DRIVING_LICENCE_FRONT("DRIVING_LICENCE_FRONT"),

        @SerializedName("DRIVING_LICENCE_BACK")
        DRIVING_LICENCE_BACK("DRIVING_LICENCE_BACK"),

        @SerializedName("MACHINE_READABLE_VISA_TYPE_A")
        MACHINE_READABLE_VISA_TYPE_A("MACHINE_READABLE_VISA_TYPE_A"),

        @SerializedName("MACHINE_READABLE_VISA_TYPE_B")
        MACHINE_READABLE_VISA_TYPE_B("MACHINE_READABLE_VISA_TYPE_B")
    }

    /**
     * Nullable in the model, so three states are possible: either constant, or null, which Gson by
     * default leaves out of the JSON.
     */
    @Keep
    enum class VizFallbackMode(val value: String) {
        @SerializedName("ALWAYS_SCAN_BOTH_SIDES")
        ALWAYS_SCAN_BOTH_SIDES("ALWAYS_SCAN_BOTH_SIDES"),

        @SerializedName("AUTO")
        AUTO("AUTO")
    }

    @Keep
    enum class ManualInputMode(val value: String) {
        /**
         * NONE is an explicit choice and is written as the text NONE, unlike a null
         * manualInputMode, which is left out of the JSON entirely.
         */
        @SerializedName("NONE")
        NONE("NONE"),

        @SerializedName("MRZ_ONLY")
        MRZ_ONLY("MRZ_ONLY"),

        @SerializedName("CAN_ONLY")
        CAN_ONLY("CAN_ONLY"),

        @SerializedName("ALL")
        ALL("ALL")
    }

    /**
     * Two-constant choice. A null presentationStyle, the default, is a third state that is omitted
     * from output.
     */
    @Keep
    enum class PresentationStyle(val value: String) {
        @SerializedName("PUSH")
        PUSH("PUSH"),

        @SerializedName("MODAL")
        MODAL("MODAL")
    }

    /**
     * Unlike Flags entries, which accumulate in a list, this holds exactly one of USED, SUBCLASSED
     * or NOT_USED, or null when not set.
     */
    @Keep
    enum class NavigationController(val value: String) {
        @SerializedName("USED")
        USED("USED"),

        @SerializedName("SUBCLASSED")
        SUBCLASSED("SUBCLASSED"),

        /**
         * When Gson reads JSON into any of these enums, it matches labels exactly and
         * case-sensitively, and text matching no label gives null instead of an error.
         */
        @SerializedName("NOT_USED")
        NOT_USED("NOT_USED")
    }
}
