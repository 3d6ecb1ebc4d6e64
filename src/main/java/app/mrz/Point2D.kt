package app.mrz

import kotlin.math.sqrt

/**
 * A point in image coordinates (pixels, y down), as the zone geometry ([Quadrilateral],
 * [Triangle], `app.scan`) passes its corners around.
 */
class Point2D(val x: Float, val y: Float) {

    constructor(x: Double, y: Double) : this(x.toFloat(), y.toFloat())

    fun scale(factor: Float): Point2D = Point2D(x * factor, y * factor)

    fun offset(dx: Float, dy: Float): Point2D = Point2D(x + dx, y + dy)

    fun distanceTo(other: Point2D): Float {
        val dx = other.x - x
        val dy = other.y - y
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * Moves this point [incrementInPx] further from [center] along the line through both; a
     * negative increment moves it closer. The center itself stays where it is.
     */
    fun expandFrom(center: Point2D, incrementInPx: Float): Point2D {
        val distance = center.distanceTo(this)
        if (distance == 0f) return this
        val factor = (distance + incrementInPx) / distance
        return Point2D(center.x + (x - center.x) * factor, center.y + (y - center.y) * factor)
    }

    fun toHomogeneous(): DoubleArray = doubleArrayOf(x.toDouble(), y.toDouble(), 1.0)

    /** Maps the point through a 3x3 [homography], dividing by the third coordinate. */
    fun transformedBy(homography: Matrix2): Point2D {
        val mapped = homography.times(Matrix2.FACTORY.columnVector(toHomogeneous()))
        val w = mapped.valueAt(2, 0)
        return Point2D(mapped.valueAt(0, 0) / w, mapped.valueAt(1, 0) / w)
    }

    override fun toString(): String = "Point2D($x, $y)"
}
