/*
 * Operations on Quadrilateral corners: rotating in 90-degree steps about an image center, and
 * mapping a sub-zone given in a reference size onto the quad by bilinear interpolation. The lerp
 * helper performs both interpolation passes of mapToZone.
 */
package app.scan

import android.graphics.RectF
import android.util.SizeF
import app.mrz.Point2D
import app.mrz.Quadrilateral

/**
 * Corners are reassigned so each slot keeps naming its on-screen position after the turn.
 */
fun Quadrilateral.rotateQuad(degrees: Int, center: Point2D): Quadrilateral {
  return when (degrees % 360) {
    0 -> this
    // The new leftTop comes from the old leftBottom as (2*cy - y, x); for example, cy 100 and the
    // point (10,40) give (160,10).
    90 -> Quadrilateral(
      Point2D(center.y * 2 - leftBottom.y, leftBottom.x),
      Point2D(center.y * 2 - leftTop.y, leftTop.x),
      Point2D(center.y * 2 - rightBottom.y, rightBottom.x),
      Point2D(center.y * 2 - rightTop.y, rightTop.x),
    )

    // Each point is reflected through the center (p becomes 2c - p), and opposite corners swap
    // slots.
    180 -> Quadrilateral(
      Point2D(center.x * 2 - rightBottom.x, center.y * 2 - rightBottom.y),
      Point2D(center.x * 2 - leftBottom.x, center.y * 2 - leftBottom.y),
      Point2D(center.x * 2 - rightTop.x, center.y * 2 - rightTop.y),
      Point2D(center.x * 2 - leftTop.x, center.y * 2 - leftTop.y),
    )

    270 -> Quadrilateral(
      Point2D(rightTop.y, center.x * 2 - rightTop.x),
      Point2D(rightBottom.y, center.x * 2 - rightBottom.x),
      Point2D(leftTop.y, center.x * 2 - leftTop.x),
      Point2D(leftBottom.y, center.x * 2 - leftBottom.x),
    )

    else -> error("Invalid rotation degrees")
  }
}

/**
 * Maps a [Quadrilateral] to the coordinate system of the zone described by [zoneRect].
 *
 * @param totalSize The total size that [zoneRect] is relative to.
 * @param zoneRect The zone to which the quad should be mapped, relative to [totalSize].
 */
fun Quadrilateral.mapToZone(totalSize: SizeF, zoneRect: RectF): Quadrilateral {
  // These are fractions of totalSize; for example, width 100 with a zone from 25 to 75 gives 0.25
  // and 0.75.
  val horizontalStartRatio = zoneRect.left / totalSize.width
  val horizontalEndRatio = zoneRect.right / totalSize.width
  val verticalStartRatio = zoneRect.top / totalSize.height
  val verticalEndRatio = zoneRect.bottom / totalSize.height

  // The first pass cuts the top and bottom edges at the horizontal ratios. The second pass
  // interpolates between those cut points vertically.
  val topLeft = this.leftTop.lerp(this.rightTop, horizontalStartRatio)
  val topRight = this.leftTop.lerp(this.rightTop, horizontalEndRatio)
  val bottomLeft = this.leftBottom.lerp(this.rightBottom, horizontalStartRatio)
  val bottomRight = this.leftBottom.lerp(this.rightBottom, horizontalEndRatio)

  return Quadrilateral(
    leftTop = topLeft.lerp(bottomLeft, verticalStartRatio),
    rightTop = topRight.lerp(bottomRight, verticalStartRatio),
    leftBottom = topLeft.lerp(bottomLeft, verticalEndRatio),
    rightBottom = topRight.lerp(bottomRight, verticalEndRatio),
  )
}

/**
 * A ratio of 0 returns this point and 1 returns end. Ratios outside 0..1 extrapolate past the
 * segment.
 */
private fun Point2D.lerp(end: Point2D, ratio: Float) = Point2D(
  x = x + ratio * (end.x - x),
  y = y + ratio * (end.y - y),
)
