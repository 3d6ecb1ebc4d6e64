/*
 * Every instance holds rows of its own: Factory copies what it is given and each operation builds
 * a new matrix, so no two instances share a row array. invert works on an augmented copy and
 * leaves this matrix as it was.
 */
package app.mrz

/**
 * A small dense matrix of doubles, enough for the zone geometry: homographies, the camera matrix
 * of [Quadrilateral.estimateAspectRatio] and the vectors multiplied with them.
 */
class Matrix2 private constructor(private val rows: Array<DoubleArray>) {

    val rowCount: Int get() = rows.size

    /**
     * This needs at least one row; with none, rows[0] throws.
     */
    val columnCount: Int get() = rows[0].size

    fun valueAt(row: Int, column: Int): Double = rows[row][column]

    fun transpose(): Matrix2 = Matrix2(Array(columnCount) { c -> DoubleArray(rowCount) { r -> rows[r][c] } })

    fun times(other: Matrix2): Matrix2 {
        require(columnCount == other.rowCount) { "Cannot multiply ${rowCount}x$columnCount by ${other.rowCount}x${other.columnCount}" }
        return Matrix2(Array(rowCount) { r ->
            DoubleArray(other.columnCount) { c -> (0 until columnCount).sumOf { k -> rows[r][k] * other.rows[k][c] } }
        })
    }

    /** The inverse by Gauss-Jordan elimination with partial pivoting; null when singular or not square. */
    fun invert(): Matrix2? {
        val n = rowCount
        if (n != columnCount) return null
        val a = Array(n) { r -> DoubleArray(2 * n) { c -> if (c < n) rows[r][c] else if (c - n == r) 1.0 else 0.0 } }
        for (col in 0 until n) {
            // The largest absolute entry at or below the diagonal is taken as pivot, which limits
            // round-off. A pivot under SINGULAR, as in [[1,2],[2,4]], means there is no inverse.
            val pivot = (col until n).maxBy { Math.abs(a[it][col]) }
            if (Math.abs(a[pivot][col]) < SINGULAR) return null
            val swap = a[pivot]; a[pivot] = a[col]; a[col] = swap
            val p = a[col][col]
            for (c in 0 until 2 * n) a[col][c] /= p
            for (r in 0 until n) {
                if (r == col) continue
                val f = a[r][col]
                if (f != 0.0) for (c in 0 until 2 * n) a[r][c] -= f * a[col][c]
            }
        }
        return Matrix2(Array(n) { r -> a[r].copyOfRange(n, 2 * n) })
    }

    class Factory internal constructor() {
        fun fromRows(rows: Array<DoubleArray>): Matrix2 = Matrix2(Array(rows.size) { rows[it].copyOf() })

        fun columnVector(values: DoubleArray): Matrix2 = Matrix2(Array(values.size) { doubleArrayOf(values[it]) })

        fun rowVector(values: DoubleArray): Matrix2 = Matrix2(arrayOf(values.copyOf()))
    }

    companion object {
        private const val SINGULAR = 1e-12

        @JvmField
        val FACTORY = Factory()
    }
}
