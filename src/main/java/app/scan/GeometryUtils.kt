/*
 * Extension helpers for Android Rect geometry: shrinking a rect about its center, building a rect
 * centered on a point, rotating a rect in 90-degree steps about an image center, and mapping a
 * rect's corners through a homography into a Quadrilateral. The four corner getters turn integer
 * edges into Point2D values, and applyHomography uses them.
 */
package app.scan

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import app.mrz.Matrix2
import app.mrz.Point2D
import app.mrz.Quadrilateral

/**
 * percent is on a 0..100 scale and applies to both axes; for example, width 200 at 10 percent
 * gives newWidth 180 and an inset of 10 on each side. Insets are truncated to Int, so width 201
 * gives an inset of 10, not 10.05.
 */
fun Rect.shrinkByPercent(percent: Float): Rect {
  val originalWidth = width()
  val horizontalShrinkPercent = percent / 100
  val newWidth = originalWidth - (originalWidth * horizontalShrinkPercent)

  val originalHeight = height()
  val verticalShrinkPercent = percent / 100
  val newHeight = originalHeight - (originalHeight * verticalShrinkPercent)

  val horizontalInset = ((originalWidth - newWidth) / 2f).toInt()
  val verticalInset = ((originalHeight - newHeight) / 2f).toInt()

  return Rect(
    left + horizontalInset, top + verticalInset,
    right - horizontalInset, bottom - verticalInset
  )
}

/**
 * The point becomes the exact center; for example, point (10,10) with size 4x6 gives (8,7,12,13).
 */
fun toRectAround(point: PointF, fullWidth: Float, fullHeight: Float): RectF {
  val halfWidth = fullWidth / 2
  val halfHeight = fullHeight / 2
  val x = point.x
  val y = point.y
  return RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight)
}

/**
 * Returns a [Rect] rotated by 0, 90, 180, or 270 degrees.
 *
 * @param degrees The number of degrees to rotate the Rect by. Must be a multiple of 90.
 * @param center The center of the image that this Rect falls within.
 */
fun Rect.rotateRect(degrees: Int, center: Point2D): Rect {
  // Only whole turns are folded, so 450 is treated as 90. Any value that is not a multiple of 90
  // reaches error.
  return when (degrees % 360) {
    0 -> this
    // Mirroring across center.y turns the old bottom into the new left. For example, center
    // (50,100) and rect (10,20,30,40) give (160,10,180,30).
    90 -> Rect(
      (center.y * 2 - bottom).toInt(),
      left,
      (center.y * 2 - top).toInt(),
      right,
    )

    180 -> Rect(
      (center.x * 2 - right).toInt(),
      (center.y * 2 - bottom).toInt(),
      (center.x * 2 - left).toInt(),
      (center.y * 2 - top).toInt(),
    )

    270 -> Rect(
      top,
      (center.x * 2 - right).toInt(),
      bottom,
      (center.x * 2 - left).toInt(),
    )

    else -> error("Invalid rotation degrees")
  }
}

/**
 * Each corner is transformed on its own, so the result can be any quadrilateral rather than a
 * rect.
 */
fun Rect.applyHomography(homography: Matrix2): Quadrilateral {
  return Quadrilateral(
    getTopLeft().transformedBy(homography),
    getTopRight().transformedBy(homography),
    getBottomLeft().transformedBy(homography),
    getBottomRight().transformedBy(homography),
  )
}

fun Rect.getCenterPoint() = PointF(exactCenterX(), exactCenterY())

fun Rect.getTopLeft() = Point2D(left.toDouble(), top.toDouble())

fun Rect.getTopRight() = Point2D(right.toDouble(), top.toDouble())

fun Rect.getBottomLeft() = Point2D(left.toDouble(), bottom.toDouble())

fun Rect.getBottomRight() = Point2D(right.toDouble(), bottom.toDouble())
