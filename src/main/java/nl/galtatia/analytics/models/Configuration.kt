package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.FieldLabel

/**
 * Analytics snapshot of how the reading flow was configured. The first four fields are required,
 * and every later field defaults to null so callers may leave settings out. Each property carries
 * a FieldLabel giving its external key, which matches the property name; renaming a property
 * without keeping its label changes the key emitted.
 */
@Keep
data class Configuration (
    @FieldLabel("flags")
    val flags: List<Flags>,
    @FieldLabel("backgroundTimeout")
    val backgroundTimeout: Int,
    @FieldLabel("instructionsPlayCount")
    val instructionsPlayCount: Int,
    @FieldLabel("screenOrientation")
    val screenOrientation: ScreenOrientation,
    @FieldLabel("language")
    val language: String? = null,
    @FieldLabel("allowedDocumentTypes")
    val allowedDocumentTypes: List<AllowedDocumentTypes>? = null,
    @FieldLabel("allowedPageTypes")
    val allowedPageTypes: List<AllowedPageTypes>? = null,
    @FieldLabel("allowSkipReadingAfterAttempts")
    val allowSkipReadingAfterAttempts: Int? = null,
    @FieldLabel("galtaTiaTimeout")
    val galtaTiaTimeout: Int? = null,
    @FieldLabel("vizFallbackMode")
    val vizFallbackMode: VizFallbackMode? = null,
    @FieldLabel("manualInputMode")
    val manualInputMode: ManualInputMode? = null,
    @FieldLabel("presentationStyle")
    val presentationStyle: PresentationStyle? = null,
    @FieldLabel("navigationController")
    val navigationController: NavigationController? = null
) {
    /**
     * Flags is a list, not a set, so the type itself allows duplicate entries and keeps their
     * order. Each constant's value and label repeat its name, so the external string survives a
     * rename of the constant only if both are kept.
     */
    @Keep
    enum class Flags(val value: String) {
        /**
         * Every constant carries a FieldLabel equal to its name, and the same pattern holds in
         * every enum below. Keep prevents shrinking from stripping or renaming these members, so
         * the labels stay readable at runtime.
         */
        @FieldLabel("READID_SESSION_PROVIDED")
        READID_SESSION_PROVIDED("READID_SESSION_PROVIDED"),

        @FieldLabel("PREVENT_SESSION_COMMIT")
        PREVENT_SESSION_COMMIT("PREVENT_SESSION_COMMIT"),

        @FieldLabel("OPAQUE_ID_SET")
        OPAQUE_ID_SET("OPAQUE_ID_SET"),

        @FieldLabel("TLS_PINNING_ENABLED")
        TLS_PINNING_ENABLED("TLS_PINNING_ENABLED"),

        @FieldLabel("CUSTOM_TLS_PINS_SET")
        CUSTOM_TLS_PINS_SET("CUSTOM_TLS_PINS_SET"),

        @FieldLabel("APP_LEVEL_ENCRYPTION_PINS_SET")
        APP_LEVEL_ENCRYPTION_PINS_SET("APP_LEVEL_ENCRYPTION_PINS_SET"),

        @FieldLabel("SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE")
        SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE("SHOULD_ONLY_SHOW_INSTRUCTIONS_ON_FIRST_USE"),

        @FieldLabel("SHOULD_ALLOW_SCREENSHOTS")
        SHOULD_ALLOW_SCREENSHOTS("SHOULD_ALLOW_SCREENSHOTS"),

        @FieldLabel("READID_TRACKER_SET")
        READID_TRACKER_SET("READID_TRACKER_SET"),

        @FieldLabel("SHOULD_SHOW_INSTRUCTION_CAROUSEL")
        SHOULD_SHOW_INSTRUCTION_CAROUSEL("SHOULD_SHOW_INSTRUCTION_CAROUSEL"),

        @FieldLabel("SHOULD_SHOW_DOCUMENT_SELECTION")
        SHOULD_SHOW_DOCUMENT_SELECTION("SHOULD_SHOW_DOCUMENT_SELECTION"),

        @FieldLabel("SHOULD_SHOW_VIZ_CONFIRMATION")
        SHOULD_SHOW_VIZ_CONFIRMATION("SHOULD_SHOW_VIZ_CONFIRMATION"),

        @FieldLabel("SHOULD_SHOW_VIZ_RESULT")
        SHOULD_SHOW_VIZ_RESULT("SHOULD_SHOW_VIZ_RESULT"),

        @FieldLabel("SHOULD_SHOW_NFC_RESULT")
        SHOULD_SHOW_NFC_RESULT("SHOULD_SHOW_NFC_RESULT"),

        @FieldLabel("IS_TOUCH_TO_FOCUS_ENABLED")
        IS_TOUCH_TO_FOCUS_ENABLED("IS_TOUCH_TO_FOCUS_ENABLED"),

        @FieldLabel("SHOULD_SHOW_TORCH_BUTTON")
        SHOULD_SHOW_TORCH_BUTTON("SHOULD_SHOW_TORCH_BUTTON"),

        @FieldLabel("DOCUMENT_INFO_PROVIDED")
        DOCUMENT_INFO_PROVIDED("DOCUMENT_INFO_PROVIDED"),

        @FieldLabel("PREVENT_CHIP_SUPPORT_DIALOG")
        PREVENT_CHIP_SUPPORT_DIALOG("PREVENT_CHIP_SUPPORT_DIALOG"),

        @FieldLabel("SHOULD_COMMIT_SESSION_WITHOUT_NFC")
        SHOULD_COMMIT_SESSION_WITHOUT_NFC("SHOULD_COMMIT_SESSION_WITHOUT_NFC"),

        @FieldLabel("FAST_CAPTURE_MODE")
        FAST_CAPTURE_MODE("FAST_CAPTURE_MODE"),

        @FieldLabel("SHOW_STATUS_BAR_IN_LANDSCAPE_MODE")
        SHOW_STATUS_BAR_IN_LANDSCAPE_MODE("SHOW_STATUS_BAR_IN_LANDSCAPE_MODE")
    }

    /**
     * INHERIT sits beside the three explicit choices and is a distinct value, so consumers cannot
     * treat it as ALLOW_ALL.
     */
    @Keep
    enum class ScreenOrientation(val value: String) {
        @FieldLabel("ALLOW_ALL")
        ALLOW_ALL("ALLOW_ALL"),

        @FieldLabel("PORTRAIT_ONLY")
        PORTRAIT_ONLY("PORTRAIT_ONLY"),

        @FieldLabel("LANDSCAPE_ONLY")
        LANDSCAPE_ONLY("LANDSCAPE_ONLY"),

        @FieldLabel("INHERIT")
        INHERIT("INHERIT")
    }

    /**
     * Document kinds a session may accept. A null list means the setting was not given, which is
     * different from an empty list.
     */
    @Keep
    enum class AllowedDocumentTypes(val value: String) {
        @FieldLabel("PASSPORT")
        PASSPORT("PASSPORT"),

        @FieldLabel("IDENTITY_CARD_TD1")
        IDENTITY_CARD_TD1("IDENTITY_CARD_TD1"),

        @FieldLabel("IDENTITY_CARD_TD2")
        IDENTITY_CARD_TD2("IDENTITY_CARD_TD2"),

        @FieldLabel("IDENTITY_CARD")
        IDENTITY_CARD("IDENTITY_CARD"),

        @FieldLabel("CNIS")
        CNIS("CNIS"),

        @FieldLabel("EU_DRIVING_LICENCE")
        EU_DRIVING_LICENCE("EU_DRIVING_LICENCE"),

        @FieldLabel("DRIVING_LICENCE")
        DRIVING_LICENCE("DRIVING_LICENCE")
    }

    /**
     * Page sides are split into FRONT and BACK per document kind, while the two visa types have a
     * single entry each.
     */
    @Keep
    enum class AllowedPageTypes(val value: String) {
        @FieldLabel("PASSPORT_DATA_PAGE_FRONT")
        PASSPORT_DATA_PAGE_FRONT("PASSPORT_DATA_PAGE_FRONT"),

        @FieldLabel("PASSPORT_DATA_PAGE_BACK")
        PASSPORT_DATA_PAGE_BACK("PASSPORT_DATA_PAGE_BACK"),

        @FieldLabel("IDENTITY_CARD_TD1_FRONT")
        IDENTITY_CARD_TD1_FRONT("IDENTITY_CARD_TD1_FRONT"),

        @FieldLabel("IDENTITY_CARD_TD1_BACK")
        IDENTITY_CARD_TD1_BACK("IDENTITY_CARD_TD1_BACK"),

        @FieldLabel("IDENTITY_CARD_TD2_FRONT")
        IDENTITY_CARD_TD2_FRONT("IDENTITY_CARD_TD2_FRONT"),

        @FieldLabel("IDENTITY_CARD_TD2_BACK")
        IDENTITY_CARD_TD2_BACK("IDENTITY_CARD_TD2_BACK"),

        @FieldLabel("IDENTITY_CARD_FRONT")
        IDENTITY_CARD_FRONT("IDENTITY_CARD_FRONT"),

        @FieldLabel("IDENTITY_CARD_BACK")
        IDENTITY_CARD_BACK("IDENTITY_CARD_BACK"),

        @FieldLabel("CNIS_FRONT")
        CNIS_FRONT("CNIS_FRONT"),

        @FieldLabel("CNIS_BACK")
        CNIS_BACK("CNIS_BACK"),

        @FieldLabel("EU_DRIVING_LICENCE_FRONT")
        EU_DRIVING_LICENCE_FRONT("EU_DRIVING_LICENCE_FRONT"),

        @FieldLabel("DRIVING_LICENCE_FRONT")
        DRIVING_LICENCE_FRONT("DRIVING_LICENCE_FRONT"),

        @FieldLabel("DRIVING_LICENCE_BACK")
        DRIVING_LICENCE_BACK("DRIVING_LICENCE_BACK"),

        @FieldLabel("MACHINE_READABLE_VISA_TYPE_A")
        MACHINE_READABLE_VISA_TYPE_A("MACHINE_READABLE_VISA_TYPE_A"),

        @FieldLabel("MACHINE_READABLE_VISA_TYPE_B")
        MACHINE_READABLE_VISA_TYPE_B("MACHINE_READABLE_VISA_TYPE_B")
    }

    /**
     * Used only when vizFallbackMode is non-null. Null means no fallback mode was recorded.
     */
    @Keep
    enum class VizFallbackMode(val value: String) {
        @FieldLabel("ALWAYS_SCAN_BOTH_SIDES")
        ALWAYS_SCAN_BOTH_SIDES("ALWAYS_SCAN_BOTH_SIDES"),

        @FieldLabel("AUTO")
        AUTO("AUTO")
    }

    /**
     * NONE is a real value distinct from a null manualInputMode. A consumer that merges the two
     * loses whether the setting was given.
     */
    @Keep
    enum class ManualInputMode(val value: String) {
        @FieldLabel("NONE")
        NONE("NONE"),

        @FieldLabel("MRZ_ONLY")
        MRZ_ONLY("MRZ_ONLY"),

        @FieldLabel("CAN_ONLY")
        CAN_ONLY("CAN_ONLY"),

        @FieldLabel("ALL")
        ALL("ALL")
    }

    /**
     * How the flow's screens were presented. A null presentationStyle means this was not set.
     */
    @Keep
    enum class PresentationStyle(val value: String) {
        @FieldLabel("PUSH")
        PUSH("PUSH"),

        @FieldLabel("MODAL")
        MODAL("MODAL")
    }

    /**
     * Tells whether a navigation controller was used as is, subclassed, or not used. A null value
     * means this was not set.
     */
    @Keep
    enum class NavigationController(val value: String) {
        @FieldLabel("USED")
        USED("USED"),

        @FieldLabel("SUBCLASSED")
        SUBCLASSED("SUBCLASSED"),

        @FieldLabel("NOT_USED")
        NOT_USED("NOT_USED")
    }
}
