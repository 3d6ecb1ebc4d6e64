/*
 * A TextView whose measured size is swapped and whose text is drawn rotated 90 degrees, reading
 * top to bottom.
 */
package com.pelmelin.mrz.components

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure with swapped dimensions, then swap the result back
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // The result is swapped back. For example, text measured as 120 by 20 is reported as 20
        // wide and 120 high.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is skipped, so the paint's colour and state must be set here before the
        // layout draws.
        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        canvas.save()
        // Moving the origin to the right edge and then rotating clockwise places the text's
        // top-left corner at the view's top-right corner.
        canvas.translate(width.toFloat(), 0f)
        canvas.rotate(90f)

        // Draws the text layout rotated by 90 degrees, reading top to bottom
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }
}
