/*
 * Reads one big-endian float from the bytes as a rate; forward returns the same input array
 * unchanged.
 */
package model.layers

import java.nio.ByteBuffer

class ActivationLayer(private val bytes: ByteArray) : Layer{
    private val rate: Float = ByteBuffer.wrap(bytes).float

    override fun forward(input: FloatArray): FloatArray {
        return input
    }

    override fun toString(): String {
        return "Dropout layer [p: $rate]"
    }
}
