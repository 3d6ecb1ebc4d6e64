/*
 * Sizes the instruction canvas from its parent's size and orientation and tells every
 * AnimatableObject child about that size. In portrait it takes a fixed share of the parent width
 * at a 3:4 aspect ratio; in landscape it becomes a square as tall as the parent. The size is then
 * forced on the layout as exact specs.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import kotlin.math.roundToInt

class InstructionViewCanvas @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Truncates toward zero, so a fractional pixel count is rounded down.
     */
    private fun dpToPx(context: Context, valueInDp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp.toFloat(), displayMetrics).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        val width: Int
        val height: Int

        val sizeRatio: Float =
            if (isPortrait) 0.75f
            else {
                // The landscape ratio depends on whether the parent is at most 860 dp wide.
                if (parentWidth <= dpToPx(context, 860)) 0.275f
                else 0.4f
            }

        // Portrait example: a 1000 px parent width gives a width of 750 and a height of 750 / 0.75
        // = 1000.
        if (isPortrait) {
            width = (parentWidth * sizeRatio).roundToInt()
            height = (width / 0.75f).roundToInt()
        } else {
            width = parentHeight
            height = parentHeight
        }

        // Children get the final size before measuring, so they can place themselves within it.
        children.forEach { (it as? AnimatableObject)?.setInstructionCanvasSize(width, height) }

        // EXACTLY specs make the canvas take this size whatever mode the parent requested.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }
}
