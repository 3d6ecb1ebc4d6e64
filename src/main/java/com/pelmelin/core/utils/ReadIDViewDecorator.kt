/*
 * Applies UIResources colours and the all-caps flag to the views the screens share. Each method
 * builds ColorStateLists through ColorUtils.getColorStateList, so pressed, selected and disabled
 * states get their own colours, and writes them straight onto the view; nothing is cached between
 * calls.
 */
package com.pelmelin.core.utils

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDBoolean
import com.pelmelin.core.configuration.UIResources.ReadIDColor

/** Gives the views the screens share the flow's look: primary and secondary buttons, progress bars. */
@Keep
object ReadIDViewDecorator {

    @JvmStatic
    fun stylePrimaryButtonBackground(view: View, uiResources: UIResources) {
        // Its own rounded background (the read screen's Start button is a bare layout), not a tint, which would also
        // recolour the pressed background the screen sets while starting.
        view.background = GradientDrawable().apply {
            // 24 dp scaled by density, the same radius ColorUtils uses for its button backgrounds,
            // so both shapes match.
            cornerRadius = 24f * view.resources.displayMetrics.density
            // A ColorStateList as the drawable's colour lets the background itself follow pressed
            // and disabled states without any tint on the view.
            color = ColorUtils.getColorStateList(
                view.context,
                uiResources,
                ReadIDColor.PRIMARY_BUTTON_COLOR,
                ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
                ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR,
            )
        }
    }

    @JvmStatic
    fun stylePrimaryButtonText(textView: TextView, uiResources: UIResources) {
        textView.setTextColor(
            ColorUtils.getColorStateList(
                textView.context,
                uiResources,
                ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
                ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR,
                ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR,
            )
        )
        // BUTTON_ALL_CAPS is read from UIResources on each call, so primary and secondary buttons
        // follow the same flag.
        textView.isAllCaps = uiResources[textView.context, ReadIDBoolean.BUTTON_ALL_CAPS]
    }

    @JvmStatic
    fun styleSecondaryButton(textView: TextView, uiResources: UIResources) {
        val context = textView.context
        // Tinted rather than replaced, so the view's existing background keeps its shape; the
        // border colour doubles as its pressed and selected colour.
        textView.backgroundTintList = ColorUtils.getColorStateList(
            context,
            uiResources,
            ReadIDColor.SECONDARY_BUTTON_COLOR,
            ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR,
            ReadIDColor.SECONDARY_BUTTON_DISABLED_COLOR,
        )
        textView.setTextColor(
            ColorUtils.getColorStateList(
                context,
                uiResources,
                ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
                // pressed, on the border colour the background takes then
                ReadIDColor.SECONDARY_BUTTON_COLOR,
                ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR,
            )
        )
        textView.isAllCaps = uiResources[context, ReadIDBoolean.BUTTON_ALL_CAPS]
    }

    @JvmStatic
    fun styleProgressBar(progressBar: ProgressBar, uiResources: UIResources) {
        // One colour for every state, set on both tints, so indeterminate spinners and determinate
        // bars look alike.
        val color = ColorStateList.valueOf(uiResources[progressBar.context, ReadIDColor.LOADING_COLOR])
        progressBar.indeterminateTintList = color
        progressBar.progressTintList = color
    }
}
