package graphics.painter

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

/**
 * Draws an [ImageBitmap] into the provided [DrawScope]
 * @param image The bitmap to be drawn into the scope
 * @param srcOffset Optional position within the source bitmap to source the image from
 * @param srcSize Optional size of the bitmap to be drawn into the provided space
 * By default the entire source image is scaled/drawn into the destination. When an offset
 * and/or size is provided only a subset of the image is included in the drawing space
 */
class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {
    private var filterQuality: FilterQuality = DrawScope.DefaultFilterQuality
    private var colorFilter: ColorFilter? = null
    private var alpha = 1f
    /**
     * Checked once at construction. require throws IllegalArgumentException if the offset is
     * negative, or if the size is negative or larger than the image in either dimension.
     */
    private val packedSize = validateSrcSize(srcOffset, srcSize)
    /**
     * Returns the size of the drawn source area as the intrinsic pixel dimensions.
     */
    override val intrinsicSize: Size
        get() = packedSize.toSize()

    /**
     * Returning true tells Painter the alpha is handled here, so no layer is needed. The value is
     * passed straight to drawImage.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Configure the quality to be used when scaling the true pixel dimensions of the underlying
     * [android.graphics.Bitmap]. See [FilterQuality] for a set of valid options.
     * By default [DrawScope.DefaultFilterQuality] is used.
     *
     * @param filterQuality Sampling algorithm applied to the [Bitmap] when it is scaled and drawn
     * into the destination.
     */
    fun setFilterQuality(filterQuality: FilterQuality) {
        this.filterQuality = filterQuality
    }

    /**
     * Draw the underlying [ImageBitmap] into the provided [DrawScope] applying the
     * [alpha] and [ColorFilter] configured
     */
    override fun onDraw(drawScope: DrawScope) {
        // The source region is scaled into the scope's size, rounded to whole pixels. A 99.5 x
        // 40.4 scope gives a 100 x 40 destination.
        drawScope.drawImage(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstSize = IntSize(
                Math.round(drawScope.size.width),
                Math.round(drawScope.size.height)
            ),
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    /**
     * alpha and colorFilter are left out, so painters that differ only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    /**
     * Uses the same four fields as equals, so equal painters share a hash code.
     */
    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, " +
            "srcSize=$srcSize, filterQuality=" +
            "$filterQuality)"
    }

    private fun validateSrcSize(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        require(
            srcOffset.x >= 0 &&
                srcOffset.y >= 0 &&
                srcSize.width >= 0 &&
                srcSize.height >= 0 &&
                srcSize.width <= image.width &&
                srcSize.height <= image.height
        )
        return srcSize
    }
}
