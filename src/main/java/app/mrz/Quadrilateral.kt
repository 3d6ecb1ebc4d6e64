/*
 * Models a four-cornered image region and computes geometry on it: containment tests, border
 * tracing, scaling, expansion about its centroid, area, side lengths and a perspective-corrected
 * aspect ratio. Corners are set once at construction, and transform, expand and shrink return new
 * instances. traceBorder walks the four edges pixel by pixel and sums the PixelSum that the
 * caller's closure returns for each pixel. estimateAspectRatio works in image-centred homogeneous
 * coordinates using VectorMath and Matrix2.
 */
package app.mrz

import android.graphics.RectF
import android.renderscript.Allocation
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class Quadrilateral(
    leftTop: Point2D,
    rightTop: Point2D,
    leftBottom: Point2D,
    rightBottom: Point2D
) {

    val leftTop: Point2D
    val rightTop: Point2D
    val leftBottom: Point2D
    val rightBottom: Point2D

    fun copyVerticesTo(buffer: Allocation) {
        buffer.copyFrom(toFloatArray())
    }

    /**
     * Only the corners are tested; RectF.contains excludes the right and bottom edges, so a corner
     * exactly on them gives false.
     */
    fun isWithin(frame: RectF): Boolean {
        return frame.contains(leftTop.x, leftTop.y) &&
            frame.contains(rightTop.x, rightTop.y) &&
            frame.contains(leftBottom.x, leftBottom.y) &&
            frame.contains(rightBottom.x, rightBottom.y)
    }

    fun containsPoint(point: Point2D): Boolean {
        return this.isInside(point)
    }

    /**
     * rasterizeLine includes both endpoints, so each corner pixel reaches the closure twice and is
     * summed twice.
     */
    fun traceBorder(closure: (x: Int, y: Int) -> PixelSum): PixelSum {
        val sum = PixelSum(0, 0)
        sum.add(rasterizeLine(leftTop, rightTop, closure))
        sum.add(rasterizeLine(rightTop, rightBottom, closure))
        sum.add(rasterizeLine(rightBottom, leftBottom, closure))
        sum.add(rasterizeLine(leftBottom, leftTop, closure))
        return sum
    }

    fun transform(scaleFactor: Float): Quadrilateral {
        return Quadrilateral(
            leftTop.scale(scaleFactor),
            rightTop.scale(scaleFactor),
            leftBottom.scale(scaleFactor),
            rightBottom.scale(scaleFactor)
        )
    }

    /**
     * Every corner goes to expandFrom with the centroid from diagonalIntersection; shrink passes a
     * negated increment.
     */
    fun expand(incrementInPx: Float): Quadrilateral {
        val p = diagonalIntersection()
        val earlyLeftTop = leftTop.expandFrom(p, incrementInPx)
        val earlyRightTop = rightTop.expandFrom(p, incrementInPx)
        val earlyLeftBottom = leftBottom.expandFrom(p, incrementInPx)
        val earlyRightBottom = rightBottom.expandFrom(p, incrementInPx)
        val expandedQuadrilateral: Quadrilateral = Quadrilateral(
            earlyLeftTop, earlyRightTop, earlyLeftBottom, earlyRightBottom
        )
        return expandedQuadrilateral
    }

    fun shrink(decrementInPx: Float): Quadrilateral {
        return expand(-decrementInPx)
    }

    /**
     * Splits along the rightTop–leftBottom diagonal into two triangles; a point is inside a
     * triangle when its three orientation values do not mix signs, so points on an edge count as
     * inside.
     */
    private fun isInside(p: Point2D): Boolean {
        val signOfOne = orientation(p, leftTop, rightTop)
        val signOfTwo = orientation(p, rightTop, leftBottom)
        val signOfThree = orientation(p, leftBottom, leftTop)

        val hasNegative = signOfOne < 0 || signOfTwo < 0 || signOfThree < 0
        val hasPositive = signOfOne > 0 || signOfTwo > 0 || signOfThree > 0
        val firstTriangleInside = !(hasNegative && hasPositive)

        val signOfFour = orientation(p, rightTop, rightBottom)
        val signOfFive = orientation(p, rightBottom, leftBottom)
        val signOfSix = orientation(p, leftBottom, rightTop)

        val hasNegative2 = signOfFour < 0 || signOfFive < 0 || signOfSix < 0
        val hasPositive2 = signOfFour > 0 || signOfFive > 0 || signOfSix > 0
        val secondTriangleInside = !(hasNegative2 && hasPositive2)

        return firstTriangleInside || secondTriangleInside
    }

    /**
     * Twice the signed area of triangle p1, p2, p3, zero when collinear; e.g. (0,1), (1,0), (0,0)
     * gives -1.
     */
    private fun orientation(p1: Point2D, p2: Point2D, p3: Point2D): Float {
        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y)
    }

    private fun determinant2x2(a: Float, b: Float, c: Float, d: Float): Float {
        return (a * d - b * c)
    }

    /**
     * Intersects the infinite lines through p1,p2 and p3,p4 by determinants; parallel lines give c
     * of zero and a null result. E.g. (0,0)-(2,2) with (0,2)-(2,0): a is 0, b is -4, c is -8, so x
     * = -8 / -8 = 1 and y = 1.
     */
    private fun lineIntersection(p1: Point2D, p2: Point2D, p3: Point2D, p4: Point2D): Point2D? {
        val a = determinant2x2(p1.x, p1.y, p2.x, p2.y)
        val b = determinant2x2(p3.x, p3.y, p4.x, p4.y)
        val c = determinant2x2(p1.x - p2.x, p1.y - p2.y, p3.x - p4.x, p3.y - p4.y)
        val x = determinant2x2(a, p1.x - p2.x, b, p3.x - p4.x) / c
        val y = determinant2x2(a, p1.y - p2.y, b, p3.y - p4.y) / c
        if (c == 0.0f || x.isInfinite() || y.isInfinite()) {
            return null
        } else {
            return Point2D(x, y)
        }
    }

    /**
     * Joins the centroids of the two triangles on each side of one diagonal, does the same for the
     * other diagonal, and intersects the two lines, which gives the area centroid; parallel lines
     * fall back to (0,0).
     */
    private fun diagonalIntersection(): Point2D {
        val t1 = Triangle(leftTop, rightTop, leftBottom)
        val t2 = Triangle(rightTop, rightBottom, leftBottom)
        val t3 = Triangle(leftTop, rightTop, rightBottom)
        val t4 = Triangle(leftTop, rightBottom, leftBottom)
        return lineIntersection(t1.centroid(), t2.centroid(), t3.centroid(), t4.centroid())
            ?: Point2D(0.0, 0.0)
    }

    /**
     * Bresenham's algorithm on coordinates truncated toward zero, covering every direction. E.g.
     * (0,0) to (3,1) visits (0,0), (1,0), (2,1), (3,1).
     */
    private fun rasterizeLine(
        beginPoint: Point2D,
        endPoint: Point2D,
        closure: (x: Int, y: Int) -> PixelSum
    ): PixelSum {
        val sum = PixelSum(0, 0)
        var x = beginPoint.x.toInt()
        var y = beginPoint.y.toInt()
        val endX = endPoint.x.toInt()
        val endY = endPoint.y.toInt()

        val dx = Math.abs(endX - x)
        val sx = if (x < endX) 1 else -1
        val dy = -Math.abs(endY - y)
        val sy = if (y < endY) 1 else -1;
        var error = dx + dy

        while (true) {
            sum.add(closure(x, y))
            if (x == endX && y == endY) {
                break
            }
            val e2 = 2 * error
            if (e2 >= dy) {
                error += dy
                x += sx
            }
            if (e2 <= dx) {
                error += dx
                y += sy
            }
        }
        return sum
    }

    fun getMaxWidth(): Float {
        val topLength = leftTop.distanceTo(rightTop)
        val bottomLength = leftBottom.distanceTo(rightBottom)
        return Math.max(topLength, bottomLength)
    }

    fun getMaxHeight(): Float {
        val leftLength = leftTop.distanceTo(leftBottom)
        val rightLength = rightTop.distanceTo(rightBottom)
        return Math.max(leftLength, rightLength)
    }

    override fun toString(): String {
        return "Quadrilateral{" +
            " leftTop=" + leftTop +
            " , rightTop=" + rightTop +
            ", leftBottom=" + leftBottom +
            ", rightBottom=" + rightBottom +
            '}'
    }

    /**
     * Shoelace formula over the perimeter order leftBottom, leftTop, rightTop, rightBottom; abs
     * removes the winding sign, so corners (0,0), (2,0), (0,3), (2,3) give 6.
     */
    fun getArea(): Double {
        return 0.5 * abs(
            0.0 + (leftBottom.x + leftTop.x) * (leftBottom.y - leftTop.y) +
                (leftTop.x + rightTop.x) * (leftTop.y - rightTop.y) +
                (rightTop.x + rightBottom.x) * (rightTop.y - rightBottom.y) +
                (rightBottom.x + leftBottom.x) * (rightBottom.y - leftBottom.y)
        )
    }

    /**
     * Centres the corners on the image and turns them into homogeneous vectors; i1 and i2 are the
     * scale factors applied to rightTop and leftBottom below.
     */
    fun estimateAspectRatio(imageWidth: Int, imageHeight: Int): Double {
        val offsetX = -(imageWidth / 2f)
        val offsetY = -(imageHeight / 2f)
        val p11 = leftTop.offset(offsetX, offsetY).toHomogeneous()
        val p12 = rightTop.offset(offsetX, offsetY).toHomogeneous()
        val p21 = leftBottom.offset(offsetX, offsetY).toHomogeneous()
        val p22 = rightBottom.offset(offsetX, offsetY).toHomogeneous()

        val i1 = (VectorMath.dot(VectorMath.cross(p11, p22), p21) /
            VectorMath.dot(VectorMath.cross(p12, p22), p21))

        val i2 = (VectorMath.dot(VectorMath.cross(p11, p22), p12) /
            VectorMath.dot(VectorMath.cross(p21, p22), p12))

        // Factors near 1 take the plain side ratio; e.g. a 4 by 2 rectangle filling a 4 by 2 image
        // gives i1 = 1 and returns 2.
        if (abs(i1 - 1.0) < FLT_EPSILON || abs(i2 - 1.0) < FLT_EPSILON) {
            // Ratio of the top side to the left side
            return sqrt(((rightTop.x - leftTop.x).toDouble().pow(2.0)) + ((rightTop.y - leftTop.y).toDouble().pow(2.0))) /
                sqrt(((leftBottom.x - leftTop.x).toDouble().pow(2.0)) + ((leftBottom.y - leftTop.y).toDouble().pow(2.0)))
        } else {
            // These mutate p12 and p21 into side vectors from leftTop, which k2 and the matrix
            // products read.
            VectorMath.scale(p12, i1)
            VectorMath.subtractInPlace(p12, p11)
            VectorMath.scale(p21, i2)
            VectorMath.subtractInPlace(p21, p11)

            // k2 solves for the squared focal length that makes the two side vectors
            // perpendicular; abs keeps sqrt defined if it is negative.
            val k2 = -1 / (p12[2] * p21[2]) * (p12[0] * p21[0] + p12[1] * p21[1])
            val k = sqrt(abs(k2))

            val mKInv = Matrix2.FACTORY.fromRows(
                arrayOf(
                    doubleArrayOf(k, 0.0, 0.0),
                    doubleArrayOf(0.0, k, 0.0),
                    doubleArrayOf(0.0, 0.0, 1.0)
                )
            )

            val mK1 = Matrix2.FACTORY.columnVector(p12)
            val mK2 = Matrix2.FACTORY.columnVector(p21)

            val mK1T = Matrix2.FACTORY.rowVector(p12)
            val mK2T = Matrix2.FACTORY.rowVector(p21)

            val mAInv = mKInv.invert()
            val mATranspInv = mKInv.transpose().invert()

            if (mAInv == null) {
                throw IllegalArgumentException("Expected matrix mAInv to be non-null.")
            } else if (mATranspInv == null) {
                throw IllegalArgumentException("Expected matrix mATranspInv to be non-null.")
            }

            // With A = diag(k,k,1), v^T (A^T)^-1 A^-1 v equals (x²+y²)/k² + z², the squared length
            // of a side after dividing x and y by k, so the quotient is the squared side ratio.
            val ratioSquared =
                mK1T.times(mATranspInv).times(mAInv).times(mK1).valueAt(0, 0) /
                    mK2T.times(mATranspInv).times(mAInv).times(mK2).valueAt(0, 0)

            return sqrt(ratioSquared)
        }
    }

    /**
     * @return the corner coordinates as x/y pairs in the order leftTop, rightTop, rightBottom, leftBottom
     */
    fun toFloatArray(): FloatArray {
        return floatArrayOf(
            leftTop.x, leftTop.y,
            rightTop.x, rightTop.y,
            rightBottom.x, rightBottom.y,
            leftBottom.x, leftBottom.y
        )
    }

    companion object {
        /**
         * Tolerance for treating i1 or i2 as 1.
         */
        private const val FLT_EPSILON = 1e-4
    }

    init {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

}
