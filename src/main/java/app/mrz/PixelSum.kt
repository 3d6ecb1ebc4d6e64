package app.mrz

/**
 * A running sum of pixel values and how many pixels went into it, as [Quadrilateral.traceBorder]
 * adds up what its closure returns for each border pixel.
 */
class PixelSum(var sum: Int, var count: Int) {

    fun add(other: PixelSum) {
        sum += other.sum
        count += other.count
    }
}
