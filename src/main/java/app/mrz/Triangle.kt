/*
 * Holds three points and finds their centroid by averaging x and y separately.
 */
package app.mrz

class Triangle(
    private val p1: Point2D,
    private val p2: Point2D,
    private val p3: Point2D
) {
    fun centroid(): Point2D {
        val x = (p1.x + p2.x + p3.x) / 3.0f
        val y = (p1.y + p2.y + p3.y) / 3.0f
        return Point2D(x, y)
    }
}
