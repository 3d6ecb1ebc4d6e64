package app.scan

import android.graphics.Point
import app.comparators.rankOf
import app.finder.FinderPattern
import app.image.InputImage

/**
 * Returns the sum of grayscale samples along an axis of an image described by a sequence of [ScanPoint]s.
 *
 * @param start The index of the start of the sequence.
 * @param end The index of the end of the sequence.
 * @param rowStride The row stride of the image, or the number of bytes between each pixel along the Y axis.
 * @param imageData ByteArray of grayscale image data.
 */
private fun List<ScanPoint>.sumScanSamples(start: Int, end: Int, rowStride: Int, imageData: ByteArray): Int {
  var result = 0
  for (index in start until end) {
    val scanPoint = this[index]
    val imageDataIndex = scanPoint.y * rowStride + scanPoint.x
    // Points outside the buffer add nothing to the sum.
    if (imageDataIndex >= 0 && imageDataIndex < imageData.size) {
      // Reads each signed byte as an unsigned value in 0..255, so every sample adds a non-negative
      // amount.
      result += imageData[imageDataIndex].toInt() and 0xFF // account for sign inversion
    }
  }
  return result
}

/**
 * Creates a line of [ScanPoint]s between two points.
 *
 * @param fromX X coordinate of the first point of the line.
 * @param fromY Y coordinate of the first point of the line.
 * @param toX X coordinate of the second point of the line.
 * @param toY Y coordinate of the second point of the line.
 */
private fun buildScanLine(fromX: Int, fromY: Int, toX: Int, toY: Int): List<ScanPoint> {
  // Emits one point per x from fromX up to but not including toX, so toX <= fromX gives an empty
  // list. Example: (0,0) to (4,2) gives (0,0), (1,1), (2,1), (3,2).
  val swapAxes = fromY > toY
  val scanPoints = mutableListOf<ScanPoint>()
  var y = if (swapAxes) toY else fromY

  val deltaX = toX - fromX
  val deltaY = ((if (swapAxes) fromY else toY) - y) * 2

  var error = deltaY - deltaX
  for (x in fromX until toX) {
    // When the line falls, y still counts upward from toY and is mirrored, so output starts at
    // fromY and decreases.
    scanPoints.add(ScanPoint(x, if (swapAxes) toY - (y - fromY) else y))
    if (error >= 0) {
      y++
      error += deltaY - 2 * deltaX
    } else {
      error += deltaY
    }
  }
  return scanPoints
}

/**
 * Checks if the contrast surrounding the [FinderPattern] is too low to confidently believe that its corners have been correctly detected.
 */
fun FinderPattern.isUnreliableFinder(inputImage: InputImage): Boolean {
  val quad = corners
  val buffer = inputImage.buffer
  val bytes = buffer?.array()
  // Missing corners, a corner count other than four or a null byte array is reported as reliable.
  if (quad == null || quad.size != 4 || bytes == null) return false

  val sumsToRank = IntArray(3)
  val (topLeft, topRight, bottomRight, bottomLeft) = quad
  // Scans run two pixels inside the top and bottom edges.
  val padding = 2
  val leftToRightScan = buildScanLine(
    topLeft.x + padding, topLeft.y + padding, topRight.x - padding, topRight.y + padding
  )
  val rightToLeftScan = buildScanLine(
    bottomLeft.x + padding, bottomLeft.y - padding, bottomRight.x - padding, bottomRight.y - padding
  )

  val rowStride = inputImage.rowStride
  // A quarter of the shorter line, so each head and tail sum covers the same number of points.
  // Lines under four points give 0, every sum is 0 and the result is false.
  val balanceLimit = minOf(leftToRightScan.size / 4, rightToLeftScan.size / 4)

  val ltrHead = leftToRightScan.sumScanSamples(0, balanceLimit, rowStride, bytes)
  val ltrTail = leftToRightScan.sumScanSamples(leftToRightScan.size - balanceLimit, leftToRightScan.size, rowStride, bytes)
  sumsToRank[0] = ltrTail

  val rtlHead = rightToLeftScan.sumScanSamples(0, balanceLimit, rowStride, bytes)
  sumsToRank[1] = rtlHead

  val rtlTail = rightToLeftScan.sumScanSamples(rightToLeftScan.size - balanceLimit, rightToLeftScan.size, rowStride, bytes)
  sumsToRank[2] = rtlTail

  val leastSum = ltrHead.rankOf(sumsToRank)
  val totals = ltrHead + ltrTail + rtlHead + rtlTail
  // Unreliable only when the ranked result equals ltrHead and is under 22% of all four sums.
  // Example: 100, 200, 200, 200 gives 100 / 700, about 0.14.
  return totals != 0 && leastSum / totals.toFloat() < 0.22f && leastSum == ltrHead
}
