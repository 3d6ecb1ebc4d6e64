/*
 * Reads two big-endian ints, a row count then a column count, from the bytes; forward only checks
 * the input length and passes the same array through.
 */
package model.layers

import java.nio.ByteBuffer

class FullyConnectedLayer(bytes: ByteArray) : Layer {
    private val inputRows: Int
    private val inputCols: Int

    init {
        val buffer = ByteBuffer.wrap(bytes)
        inputRows = buffer.int
        inputCols = buffer.int
    }

    override fun forward(input: FloatArray): FloatArray {
        // For example, 28 rows by 28 columns needs exactly 784 values, and any other length throws
        // IllegalArgumentException.
        require(input.size == inputRows * inputCols) {
            "Input size ${input.size} does not match the Input Layer"
        }
        return input
    }

    override fun toString(): String {
        return "Input layer [$inputRows,$inputCols]"
    }
}
