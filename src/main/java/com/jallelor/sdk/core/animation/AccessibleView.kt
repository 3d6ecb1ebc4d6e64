/*
 * Draws a shimmer over the image: while the running flag is set, each frame multiplies a rectangle
 * filled with a moving gray-to-white gradient onto the image. A lazily built animator sweeps the
 * gradient's position, and AccessibleViewListener repeats the sweep after each pass for as long as
 * the flag stays set. startAnimation and stopAnimation toggle the flag, which the listener reads
 * through the companion accessor.
 */
package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

class AccessibleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var running = false
    private val paint = Paint()
    private val endColor = Color.WHITE
    private var startColor = Color.LTGRAY

    /**
     * The value runs from -0.2 to 1.2, so the band, a fifth of the width wide, starts fully left
     * of the view and ends fully right of it.
     */
    private val animator by lazy {
        ValueAnimator.ofFloat(-0.2f, 1.2f).setDuration(2000L).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation: ValueAnimator -> onAnimatedValue(animation) }
            addListener(AccessibleViewListener(this@AccessibleView, this))
        }
    }

    init {
        paint.style = Paint.Style.FILL
        paint.color = startColor
        // With MULTIPLY, the white centre of the band leaves the image unchanged while the light
        // gray dims it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (running) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Size is derived from the screen width, ignoring the measure specs
        val w = context.resources.displayMetrics.widthPixels / 3

        // For example, a screen 1080 pixels wide gives w = 360 and h = 360 / 2.0208333 ≈ 178 after
        // truncation.
        val h = (w / 2.0208333f).toInt()
        setMeasuredDimension(w, h)

        (layoutParams as FrameLayout.LayoutParams).bottomMargin = h
    }

    fun startAnimation() {
        if (running) return
        animator.start()
        running = true
    }

    fun stopAnimation() {
        running = false
        // Listeners are removed before cancelling, so the end callback that cancelling fires
        // cannot restart the sweep. A fresh listener is then added for the next start.
        animator.removeAllListeners()
        animator.cancel()
        animator.addListener(AccessibleViewListener(this, animator))
    }

    private fun onAnimatedValue(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        updateGradient(value)
    }

    // Moves a highlight band, a fifth of the width wide, to the given fraction of the width
    private fun updateGradient(pos: Float) {
        val startX = width * pos
        val endX = startX + (width * 0.2f)
        val startY = height * 0.5f
        paint.shader = LinearGradient(
            startX, startY, endX, startY, intArrayOf(
                startColor, endColor, startColor
            ), null, Shader.TileMode.CLAMP
        )
        invalidate()
    }

    companion object {
        internal fun isRunning(view: AccessibleView) = view.running
    }
}
