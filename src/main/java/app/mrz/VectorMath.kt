/*
 * Small helpers on double arrays: scale and subtractInPlace overwrite their first argument, cross
 * reads indices 0 to 2 only, and dot loops over the length of v1.
 */
package app.mrz

internal object VectorMath {

  fun scale(vector: DoubleArray, factor: Double) {
    var i = 0
    var j = 0
    for (content in vector) {
      vector[j] = vector[i] * factor
      i++
      j++
    }
  }

  fun cross(v1: DoubleArray, v2: DoubleArray): DoubleArray {
    return doubleArrayOf(
      v1[1] * v2[2] - v1[2] * v2[1],
      v1[2] * v2[0] - v1[0] * v2[2],
      v1[0] * v2[1] - v1[1] * v2[0]
    )
  }

  fun dot(v1: DoubleArray, v2: DoubleArray): Double {
    var dotProduct = 0.0
    var i = 0
    for (x in v1) {
      dotProduct += v1[i] * v2[i]
      i++
    }
    return dotProduct
  }

  /**
   * b must be at least as long as a.
   */
  fun subtractInPlace(a: DoubleArray, b: DoubleArray) {
    var i = 0
    for (p in a) {
      a[i] = a[i] - b[i]
      i++
    }
  }
}
