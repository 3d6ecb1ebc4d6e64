package activation

import kotlin.math.exp
import kotlin.math.max
import kotlin.math.tanh

/**
 * The activations a model layer names by one byte, with how many bytes of parameters follow that
 * byte (alpha, then beta, as big-endian floats).
 */
enum class ActivationType(val value: Int, private val parameterBytes: Int) {
    LINEAR(0, 0),
    RELU(1, 0),
    SIGMOID(2, 0),
    TANH(3, 0),
    SOFTMAX(4, 0),
    LEAKY_RELU(5, 4),
    HARD_SIGMOID(6, 8);

    fun parameterSize(): Int = parameterBytes

    fun toFunction(): ActivationFunction = when (this) {
        LINEAR -> ActivationFunction { v, _, _ -> v }
        RELU -> ActivationFunction { v, _, _ -> FloatArray(v.size) { max(0f, v[it]) } }
        SIGMOID -> ActivationFunction { v, _, _ -> FloatArray(v.size) { 1f / (1f + exp(-v[it])) } }
        TANH -> ActivationFunction { v, _, _ -> FloatArray(v.size) { tanh(v[it]) } }
        SOFTMAX -> ActivationFunction { v, _, _ ->
            val top = v.maxOrNull() ?: 0f
            val e = FloatArray(v.size) { exp(v[it] - top) }
            val sum = e.sum()
            FloatArray(v.size) { e[it] / sum }
        }
        LEAKY_RELU -> ActivationFunction { v, alpha, _ -> FloatArray(v.size) { if (v[it] > 0f) v[it] else alpha * v[it] } }
        HARD_SIGMOID -> ActivationFunction { v, alpha, beta -> FloatArray(v.size) { (alpha * v[it] + beta).coerceIn(0f, 1f) } }
    }

    companion object {
        /** An unknown byte throws, so a model with an activation this code lacks fails at load. */
        fun fromValue(value: Int): ActivationType =
            entries.find { it.value == value } ?: error("Invalid activation type: $value")
    }
}
