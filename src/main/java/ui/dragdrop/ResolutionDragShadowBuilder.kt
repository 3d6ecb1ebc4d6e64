/*
 * Supplies an Android drag shadow whose pixel size comes from a Compose size converted through the
 * given density. It draws the shadow by running a Compose draw block on the shadow canvas, and
 * puts the touch point at the shadow's centre.
 */
package ui.dragdrop

import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Density

internal class ResolutionDragShadowBuilder(
    private val resolution: Density,
    private val srcSize: Size,
    private val block: CanvasDrawScope.() -> Unit
) : View.DragShadowBuilder() {
    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        // Each dimension goes to dp and back to whole pixels with the same density, so 101.4 px at
        // any density rounds to 101.
        size.set(
            with(resolution) { srcSize.width.toDp().roundToPx() },
            with(resolution) { srcSize.height.toDp().roundToPx() }
        )
        // Integer division: a width of 101 pixels puts the touch point at x = 50.
        touch.set(
            size.x / 2,
            size.y / 2
        )
    }

    override fun onDrawShadow(canvas: Canvas) {
        val drawScope = CanvasDrawScope()
        val density = resolution
        val size = srcSize
        val layoutDirection = LayoutDirection.Ltr
        val drawCanvas = androidx.compose.ui.graphics.Canvas(canvas)
        val drawBlock = block

        // Keep the scope's current parameters to put them back after drawing
        val previous = drawScope.drawContext
        val previousResolution = previous.density
        val previousLayoutDirection = previous.layoutDirection
        val previousCanvas = previous.canvas
        val previousSize = previous.size

        drawScope.drawContext.canvas = drawCanvas
        drawScope.drawContext.density = density
        drawScope.drawContext.layoutDirection = layoutDirection
        drawScope.drawContext.size = size
        // Calling save before the block and restore after it undoes any canvas transforms or clips
        // the block leaves behind.
        drawCanvas.save()

        drawBlock.invoke(drawScope)

        drawCanvas.restore()

        val restored = drawScope.drawContext
        restored.density = previousResolution
        restored.layoutDirection = previousLayoutDirection
        restored.canvas = previousCanvas
        restored.size = previousSize
    }
}
