package model.layers

/** One layer of a [rtfm.RecognitionModel]: maps the values the layer before it gave to its own. */
interface Layer {
    fun forward(input: FloatArray): FloatArray
}
