package graphics.painter

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.LayoutDirection

/**
 * Content that can be drawn into a [DrawScope].
 * The alpha and colorFilter properties are applied to the whole content
 * and are managed centrally instead of being set on individual elements of the content.
 */
abstract class Painter {
    /**
     * The last value passed to draw. Comparing against it means applyAlpha runs only when the
     * value changes.
     */
    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    /**
     * Created on first need and reused for later draws. It carries the alpha and color filter that
     * the subclass did not accept.
     */
    private var layer: Paint? = null
    /**
     * When true, draw wraps onDraw in saveLayer with the layer paint. The flag is set by whichever
     * setter last changed its value.
     */
    private var useLayer = false

    private val drawLambda: (DrawScope) -> Unit = { onDraw(it) }

    /**
     * Return the intrinsic size of the painter.
     */
    abstract val intrinsicSize: Size

    /**
     * Updates the content alpha of this Painter. [applyAlpha] Lambda should be invoked with the
     * given [alpha] parameter if supported, otherwise this is considered a no-op.
     *
     * Return `true` to signal that subsequent calls to draw the content of this Painter with the
     * given alpha value should produce the expected content and avoid using intermediate rendering
     * passes to apply the alpha. This may be the case if alpha is directly supported by the
     * Painter.
     *
     * Return `false` to signal that this Painter uses no-op for the implementation of [applyAlpha]
     * and subsequent calls to the draw the content should apply the alpha in an intermediate
     * rendering pass.
     *
     * This method will be invoked only when the alpha value provided to [alpha] changes
     * between rendering passes.
     * 手动修改透明度
     */
    protected abstract fun applyAlpha(alpha: Float): Boolean

    /**
     * Updates the [ColorFilter] of this Painter. [applyColorFilter] Lambda should be invoked with the
     * given [colorFilter] parameter if supported, otherwise this is considered a no-op.
     *
     * Return `true` to signal that subsequent calls to draw the content of this Painter with the
     * given [ColorFilter] should produce the expected content and avoid using intermediate rendering
     * passes to apply the color filter. This may be the case if the [ColorFilter]] is directly
     * supported by the Painter.
     *
     * Return `false` to signal that this Painter uses no-op for the implementation of
     * [applyColorFilter] and subsequent calls to the draw the content should apply the
     * [ColorFilter] in an intermediate rendering pass.
     *
     * This method will be invoked only when the [ColorFilter] provided to [colorFilter] changes
     * between rendering passes.
     */
    protected abstract fun applyColorFilter(colorFilter: ColorFilter?): Boolean

    /**
     * Callback invoked when a new [LayoutDirection] is used to draw the content.
     * 当布局方向发生改变时, 是否需要单独处理
     */
    protected open fun onLayoutDirectionChanged(layoutDirection: LayoutDirection): Boolean {
        return false
    }

    /**
     * Contains the draw operations to define how the [Painter] would be
     * drawn in the [DrawScope]
     */
    protected abstract fun onDraw(drawScope: DrawScope)

    /**
     * This draws the work associated with the [Painter] into a DrawScope,
     * scoped to a bounds determined by the [size] parameter
     *
     * @param drawScope Scope to draw content represented by this [Painter]
     * @param size Bounds of the associated [Painter] provided from the parent
     * @param alpha Opacity to render the content of the painter
     * @param colorFilter [ColorFilter] to apply if any
     */
    fun draw(
        drawScope: DrawScope,
        size: Size,
        alpha: Float,
        colorFilter: ColorFilter?
    ) {
        // State is updated before drawing, so the layer paint already holds the current values
        // when saveLayer uses it.
        setAlpha(alpha)
        setColorFilter(colorFilter)
        setLayoutDirection(drawScope.layoutDirection)

        // For a 200 x 100 scope and a 150 x 80 size, this gives 50 and 20. The inset trims the
        // right and bottom, so content draws in the top-left 150 x 80.
        val translateX = drawScope.size.width - size.width
        val translateY = drawScope.size.height - size.height
        drawScope.drawContext.transform.inset(0.0f, 0.0f, translateX, translateY)
        try {
            // Fully transparent or empty bounds skip drawing, but the finally block still undoes
            // the inset.
            if (alpha > 0f && size.width > 0 &&
                size.height > 0
            ) {
                if (useLayer) {
                    val bounds = Rect(Offset.Zero, size)
                    val canvas = drawScope.drawContext.canvas
                    val painter = ensureLayer()
                    try {
                        // The content is composited through the paint's alpha and color filter on
                        // restore. restore is in finally so the canvas save stack stays balanced
                        // if onDraw throws.
                        canvas.saveLayer(bounds, painter)
                        onDraw(drawScope)
                    } finally {
                        canvas.restore()
                    }
                } else {
                    onDraw(drawScope)
                }
            }
        } finally {
            // Reverses the inset even when drawing throws, leaving the scope's transform as it was
            // found.
            drawScope.drawContext.transform.inset(-0.0f, -0.0f, -translateX, -translateY)
        }
    }

    private fun ensureLayer(): Paint {
        return layer ?: Paint().also { layer = it }
    }

    private fun setAlpha(alpha: Float) {
        if (this.alpha != alpha) {
            // If the subclass applies the alpha itself, the layer is left untouched.
            if (!applyAlpha(alpha)) {
                // Opaque needs no layer. The paint alpha is reset so a later reuse of the layer
                // does not carry a stale value.
                if (alpha == 1.0f) {
                    layer?.alpha = alpha
                    useLayer = false
                } else {
                    ensureLayer().alpha = alpha
                    useLayer = true
                }
            }
            // Stored even when applyAlpha accepted it, so a repeat of the same value is skipped.
            this.alpha = alpha
        }
    }

    private fun setColorFilter(colorFilterParameter: ColorFilter?) {
        if (colorFilter != colorFilterParameter) {
            if (!applyColorFilter(colorFilterParameter)) {
                // Clearing the filter removes it from the layer paint and drops the layer.
                if (colorFilterParameter == null) {
                    layer?.colorFilter = null
                    useLayer = false
                } else {
                    ensureLayer().colorFilter = colorFilterParameter
                    useLayer = true
                }
            }
            colorFilter = colorFilterParameter
        }
    }

    private fun setLayoutDirection(layoutDirection: LayoutDirection) {
        if (this.layoutDirection != layoutDirection) {
            // The returned Boolean is ignored here.
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }
}
