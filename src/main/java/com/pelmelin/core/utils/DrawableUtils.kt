package com.pelmelin.core.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.service.DrawableResources
import com.pelmelin.core.configuration.UIResources

/**
 * The drawable, tinted in the given colour; a mutated copy, so other users of the drawable keep theirs.
 */
fun Resources.getTintedDrawable(drawableResId: Int, color: Int): Drawable =
    ResourcesCompat.getDrawable(this, drawableResId, null)!!.mutate().apply { setTint(color) }

/**
 * The passport drawings of the instruction animations. The drawings carry their own colours; the theme's
 * [UIResources] give none to them.
 */
fun getPassportFrontDrawable(context: Context, uiResources: UIResources): Drawable =
    context.resources.getDrawable(DrawableResources.passportCover, context.theme)

fun getPassportInnerEmptyPageDrawable(context: Context, uiResources: UIResources): Drawable =
    context.resources.getDrawable(DrawableResources.passportDataPage, context.theme)

fun getPassportInnerCustomPageDrawable(context: Context, uiResources: UIResources, pageResId: Int): Drawable =
    context.resources.getDrawable(pageResId, context.theme)
