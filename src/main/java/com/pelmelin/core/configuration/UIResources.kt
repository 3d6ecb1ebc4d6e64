/*
 * Maps named colour and boolean keys to Android resource ids and resolves them against a Context
 * at each lookup. Each enum constant carries one resource id, and the two get operators turn it
 * into a value through ContextCompat.getColor or Resources.getBoolean. The class holds no fields,
 * so nothing is cached. Every call reflects the context's current configuration, such as a
 * values-night override, and any same-named resource the app defines. Kotlin callers write
 * uiResources[context, ReadIDColor.TITLE_COLOR], as BaseFragment does through get, and Java
 * callers call get(context, color).
 */
package com.pelmelin.core.configuration

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import resources.R

/**
 * The colours and switches the UI library's screens are drawn with. Each value is read from the
 * library's resources (res/values/readid_ui.xml), so an app overrides one by defining a resource
 * of the same name.
 */
@Keep
class UIResources {

    /**
     * Each constant wraps a colour resource id from resources.R. The id is internal, so code
     * outside the module cannot read it and has to go through get(Context, ReadIDColor) to obtain
     * the resolved colour.
     */
    enum class ReadIDColor(@ColorRes internal val resId: Int) {
        ANIMATION_BACKGROUND_COLOR(R.color.readid_animation_background_color),
        BACKGROUND_COLOR(R.color.readid_background_color),
        CAROUSEL_INDICATOR_COLOR(R.color.readid_carousel_indicator_color),
        CAROUSEL_INDICATOR_SELECTED_COLOR(R.color.readid_carousel_indicator_selected_color),
        CLOSE_BUTTON_COLOR(R.color.readid_close_button_color),
        CLOSE_BUTTON_PRESSED_COLOR(R.color.readid_close_button_pressed_color),
        DIALOG_BACKGROUND_COLOR(R.color.readid_dialog_background_color),
        DIALOG_BUTTON_TEXT_COLOR(R.color.readid_dialog_button_text_color),
        DIALOG_TEXT_COLOR(R.color.readid_dialog_text_color),
        ERROR_COLOR(R.color.readid_error_color),
        HEADER_COLOR(R.color.readid_header_color),
        ICON_BUTTON_COLOR(R.color.readid_icon_button_color),
        ICON_BUTTON_DISABLED_COLOR(R.color.readid_icon_button_disabled_color),
        ICON_BUTTON_PRESSED_COLOR(R.color.readid_icon_button_pressed_color),
        INPUT_FIELD_BORDER_COLOR(R.color.readid_input_field_border_color),
        LOADING_COLOR(R.color.readid_loading_color),
        MICROCOPY_TEXT_COLOR(R.color.readid_microcopy_text_color),
        NFC_TOUCH_POINT_COLOR(R.color.readid_nfc_touch_point_color),
        OS_NAVIGATION_BAR_COLOR(R.color.readid_os_navigation_bar_color),
        OS_NAVIGATION_BAR_DIVIDER_COLOR(R.color.readid_os_navigation_bar_divider_color),
        OS_STATUS_BAR_COLOR(R.color.readid_os_status_bar_color),
        PLACEHOLDER_TEXT_COLOR(R.color.readid_placeholder_text_color),
        PRIMARY_BUTTON_COLOR(R.color.readid_primary_button_color),
        PRIMARY_BUTTON_DISABLED_COLOR(R.color.readid_primary_button_disabled_color),
        PRIMARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_primary_button_disabled_text_color),
        PRIMARY_BUTTON_PRESSED_BORDER_COLOR(R.color.readid_primary_button_pressed_border_color),
        PRIMARY_BUTTON_PRESSED_COLOR(R.color.readid_primary_button_pressed_color),
        PRIMARY_BUTTON_PRESSED_TEXT_COLOR(R.color.readid_primary_button_pressed_text_color),
        PRIMARY_BUTTON_TEXT_COLOR(R.color.readid_primary_button_text_color),
        REPLAY_BUTTON_COLOR(R.color.readid_replay_button_color),
        ROW_BACKGROUND_COLOR(R.color.readid_row_background_color),
        ROW_LABEL_TEXT_COLOR(R.color.readid_row_label_text_color),
        ROW_SEPARATOR_COLOR(R.color.readid_row_separator_color),
        SECONDARY_BUTTON_BORDER_COLOR(R.color.readid_secondary_button_border_color),
        SECONDARY_BUTTON_COLOR(R.color.readid_secondary_button_color),
        SECONDARY_BUTTON_DISABLED_COLOR(R.color.readid_secondary_button_disabled_color),
        SECONDARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_secondary_button_disabled_text_color),
        SECONDARY_BUTTON_TEXT_COLOR(R.color.readid_secondary_button_text_color),
        SECTION_HEADER_TEXT_COLOR(R.color.readid_section_header_text_color),
        SUCCESS_COLOR(R.color.readid_success_color),
        TAB_BACKGROUND_COLOR(R.color.readid_tab_background_color),
        TAB_DIVIDER_COLOR(R.color.readid_tab_divider_color),
        TAB_SELECTED_COLOR(R.color.readid_tab_selected_color),
        TAB_SELECTED_TEXT_COLOR(R.color.readid_tab_selected_text_color),
        TAB_TEXT_COLOR(R.color.readid_tab_text_color),
        TEXT_COLOR(R.color.readid_text_color),
        TITLE_COLOR(R.color.readid_title_color),
        WARNING_COLOR(R.color.readid_warning_color)
    }

    /**
     * Boolean switches stored as bool resource ids. Like the colours, they are only read through
     * get(Context, ReadIDBoolean), so an app changes them by overriding the matching bool resource
     * rather than by setting anything on this class.
     */
    enum class ReadIDBoolean(@BoolRes internal val resId: Int) {
        BUTTON_ALL_CAPS(R.bool.readid_button_all_caps),
        OS_WINDOW_LIGHT_STATUS_BAR(R.bool.readid_os_window_light_status_bar),
        OS_WINDOW_LIGHT_NAVIGATION_BAR(R.bool.readid_os_window_light_navigation_bar)
    }

    @ColorInt
    operator fun get(context: Context, color: ReadIDColor): Int = ContextCompat.getColor(context, color.resId)

    /**
     * Reads the bool through the context's Resources, so a qualified resource folder can give a
     * different value per configuration.
     */
    operator fun get(context: Context, value: ReadIDBoolean): Boolean = context.resources.getBoolean(value.resId)
}
