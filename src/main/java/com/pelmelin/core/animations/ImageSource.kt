/*
 * Holds one image source, either a resource id or a Drawable, and sets it on an ImageView. Setting
 * either one clears the other, so only the last one set is applied.
 */
package com.pelmelin.core.animations

import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageSource {

    private var imageResId: Int = 0
    private var drawable: Drawable? = null

    fun setImageResId(imageResId: Int) {
        this.imageResId = imageResId
        this.drawable = null
    }

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
        this.imageResId = 0
    }

    fun applyTo(imageView: ImageView) {
        // A non-null drawable wins; otherwise the stored resource id is used, including the id
        // left by setDrawable(null).
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageResource(imageResId)
        }
    }
}
