/*
 * Decodes a dense layer from a byte blob and runs it: every input feeds every output through a
 * weight, a bias is added, then an activation function is applied. Init reads all fields in one
 * fixed sequence, and forward relies on the resulting weight layout of one row per output.
 */
package model.layers

import java.nio.ByteBuffer
import activation.ActivationFunction
import activation.ActivationType
import rtfm.QuantizationType

class PoolingLayer(private val bytes: ByteArray) : Layer {
    private val inputSize: Int
    private val outputSize: Int
    private val weightsQuantizationType: QuantizationType
    private val wMin: Int
    private val wMax: Int
    private val weights: FloatArray
    private val biasQuantizationType: QuantizationType
    private val bMin: Int
    private val bMax: Int
    private val biases: FloatArray
    private val activationType: ActivationType
    private val activation: ActivationFunction
    private val alpha: Float
    private val beta: Float

    init {
        // Fields are read in strict order from the buffer's running position, so moving any read
        // shifts every later value.
        val buffer = ByteBuffer.wrap(bytes)
        inputSize = buffer.int
        outputSize = buffer.int
        weightsQuantizationType = QuantizationType.fromValue(buffer.short)
        // Only plain float weights are accepted; any other type throws IllegalArgumentException
        // before any weights are read.
        require(weightsQuantizationType == QuantizationType.FLOAT32_TO_FLOAT32) {
            "Unsupported weight quantization type: ${weightsQuantizationType.name}"
        }
        wMin = buffer.int
        wMax = buffer.int
        // Element count is scale times inputSize times outputSize, integer-divided by 4; rows are
        // stored one output after another.
        weights = FloatArray((weightsQuantizationType.scale * inputSize * outputSize).toInt() / 4) {
            buffer.float
        }
        biasQuantizationType = QuantizationType.fromValue(buffer.short)
        require(biasQuantizationType == QuantizationType.FLOAT32_TO_FLOAT32) {
            "Unsupported bias quantization type: ${biasQuantizationType.name}"
        }
        bMin = buffer.int
        bMax = buffer.int
        biases = FloatArray((biasQuantizationType.scale * outputSize).toInt() / 4) {
            buffer.float
        }
        // The byte is widened as unsigned, so type codes run 0 to 255 instead of going negative.
        activationType = ActivationType.fromValue(buffer.get().toUByte().toInt())
        activation = activationType.toFunction()
        // Optional activation parameters follow, depending on the activation type.
        alpha = if (activationType.parameterSize() >= 4) buffer.float else 0.0f
        beta = if (activationType.parameterSize() >= 8) buffer.float else 0.0f
    }

    override fun forward(input: FloatArray): FloatArray {
        val output = FloatArray(outputSize)
        for (i in 0 until outputSize) {
            var sum = 0.0f
            // Start of output i's weight row; with a row stride of 3, output 2 reads weights 6, 7
            // and 8.
            val offset = (weightsQuantizationType.scale * inputSize).toInt() / 4 * i
            // Loops over the actual input length, so the input must not be longer than one weight
            // row.
            input.forEachIndexed { index, value ->
                sum += value * weights[index + offset]
            }
            output[i] = sum + biases[i]
        }
        return activation.activate(output, alpha, beta)
    }

    override fun toString(): String {
        return "Fully connected layer [" +
                "inputSize: $inputSize, " +
                "outputSize: $outputSize, " +
                "wMin: $wMin, " +
                "wMax: $wMax, " +
                "weightsQuantizationType: $weightsQuantizationType, " +
                "bMin: $bMin, " +
                "bMax: $bMax, " +
                "biasQuantizationType: $biasQuantizationType, " +
                "activationType: $activationType" +
                " ]"
    }
}
