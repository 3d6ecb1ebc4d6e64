/*
 * Builds validation messages and styles EditText fields, their helper text and accessibility state
 * for manual data entry. getErrorText turns a field hint and an error resource into a sentence.
 * applyBorderTint and setMicrocopyOrError then switch a field between its normal and error colors
 * using UIResources.
 */
package com.pelmelin.mrz.utils

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import app.service.ResourceIds
import java.util.Locale

/**
 * Only the three known error resources are formatted with the field title. Any other errorRes,
 * including null, falls back to fallbackErrorRes, and the default fallback of 0 means no message
 * at all.
 */
internal fun Context.getErrorText(
    @StringRes
    hintRes: Int,
    @StringRes
    errorRes: Int?,
    dateFormat: DateFormat,
    @StringRes
    fallbackErrorRes: Int = 0
): String? {
    // The resource needs LOWER CASE to be used as suffix in a sentence (Input Field doesn't contain/required)
    val dataTitle = getString(hintRes).run {
        // Example: the hint "Date of birth" becomes "date of birth", while an all-caps hint such
        // as "MRZ" is kept as is.
        if (this.uppercase(Locale.getDefault()) != this)
            lowercase(Locale.getDefault())
        else this
    }

    val errorMessage = when {
        errorRes == ResourceIds.manual_input_field_does_not_contain_error -> getString(
            ResourceIds.manual_input_field_does_not_contain_error,
            dataTitle
        )

        errorRes == ResourceIds.manual_input_field_is_required_error -> getString(
            ResourceIds.manual_input_field_is_required_error,
            dataTitle
        )

        errorRes == ResourceIds.manual_input_date_input_field_invalid_format_error -> getString(
            ResourceIds.manual_input_date_input_field_invalid_format_error,
            dataTitle,
            dateFormat
        )

        fallbackErrorRes != 0 -> getString(fallbackErrorRes)

        else -> null
    }

    // First letter should be upper case
    return errorMessage?.replaceFirstChar { char ->
        char.titlecase(Locale.getDefault())
    }
}

internal fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 hides the keyboard without any extra condition. The view must be attached so that
    // windowToken refers to its window.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

internal fun AccessibilityNodeInfo.setAccessibilityError(error: String?) {
    // Marks the node invalid exactly when there is an error text, so clearing the error also
    // clears the invalid flag.
    isContentInvalid = error != null
    this.error = error
}

internal fun EditText.setAllCapsFilter() {
    // copyOf pads the array with one null slot, which is then filled, so existing filters are
    // kept. Each call appends another AllCaps filter.
    filters = filters.copyOf(filters.size + 1).apply {
        this[lastIndex] = InputFilter.AllCaps()
    }
}

internal fun EditText.setTextColors(textColor: Int, hintColor: Int) {
    setTextColor(textColor)
    setHintTextColor(hintColor)
}

/**
 * SRC_IN recolors the background drawable's shape with a single color, replacing any earlier color
 * filter on it.
 */
internal fun EditText.applyBorderTint(uiResources: UIResources, shouldUseErrorBorder: Boolean) {
    val color = if (shouldUseErrorBorder) {
        uiResources.get(context, ReadIDColor.ERROR_COLOR)
    } else {
        uiResources.get(context, ReadIDColor.INPUT_FIELD_BORDER_COLOR)
    }
    background.colorFilter = BlendModeColorFilterCompat
        .createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_IN
        )
}

internal fun TextView.setMicrocopyOrError(uiResources: UIResources, error: String?) {
    // An error takes precedence over the microcopy. Passing null restores the default microcopy
    // text and color.
    if (error != null) {
        text = error
        setTextColor(uiResources.get(context, ReadIDColor.ERROR_COLOR))

    } else {
        setText(ResourceIds.manual_input_text_microcopy)
        setTextColor(uiResources.get(context, ReadIDColor.MICROCOPY_TEXT_COLOR))

    }
}
