package activation

/** Applies an activation to a layer's whole output; [alpha] and [beta] are the layer's parameters, 0 when it has none. */
fun interface ActivationFunction {
    fun activate(values: FloatArray, alpha: Float, beta: Float): FloatArray
}
