package app.animation.views

import android.content.Context
import android.graphics.drawable.Drawable
import app.service.DrawableResources
import com.pelmelin.core.configuration.UIResources

/**
 * The passport drawings of the NFC instruction animations: closed (its cover), opened at the inner back page where
 * some passports hold their chip, and both seen from the side. The drawings carry their own colours; the theme's
 * [UIResources] give none to them.
 */
internal fun Context.getPassportOuterDrawable(uiResources: UIResources): Drawable =
    getDrawable(DrawableResources.passportCover)!!

internal fun Context.getPassportInnerDrawable(uiResources: UIResources): Drawable =
    getDrawable(DrawableResources.passportDataPage)!!

internal object PassportDrawables {
    fun passportDrawable(context: Context, uiResources: UIResources): Drawable =
        context.getPassportOuterDrawable(uiResources)

    fun passportInnerBackDrawable(context: Context, uiResources: UIResources): Drawable =
        context.getPassportInnerDrawable(uiResources)

    fun passportSimpleDrawable(context: Context, uiResources: UIResources): Drawable =
        context.getDrawable(resources.R.drawable.readid_passport_flat)!!

    fun passportInnerBackSimpleDrawable(context: Context, uiResources: UIResources): Drawable =
        passportSimpleDrawable(context, uiResources)
}
