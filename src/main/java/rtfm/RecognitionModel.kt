/*
 * Loads a layered recognition network from a raw Android resource and classifies queued OCR
 * features. The constructor checks and logs the header, then reads layer records until the stream
 * reports nothing left. addFeature queues features, and predict runs each one through the layers
 * in file order, picks one character per feature and empties the queue.
 */
package rtfm

import android.content.Context
import android.util.Log

import app.scan.readByte
import app.scan.readBytes
import app.scan.readInt
import app.scan.readLong

import app.mrz.OcrModel
import mrz.Predictions

import model.layers.ActivationLayer
import model.layers.FullyConnectedLayer
import model.layers.Layer
import model.layers.PoolingLayer

import java.io.InputStream
import java.util.Date
import java.util.LinkedList

class RecognitionModel(private val context: Context, resourceId: Int) : OcrModel {
    private val layers = LinkedList<Layer>()
    private val features = ArrayList<OcrModel.Feature>()
    override val version: String =
        context.resources.getResourceEntryName(resourceId) ?: "acme_rtfm_unknown"

    init {
        // Each record is one id byte, then an Int length, then that many bytes of layer data. Ids
        // 0 and 1 and any unknown id stop loading with IllegalStateException.
        context.resources.openRawResource(resourceId).use { stream ->
            readHeader(stream)
            while (stream.available() > 0) {
                when (stream.readByte()) {
                    0 -> throw IllegalStateException("Unsupported layer convolution")

                    1 -> throw IllegalStateException("Unsupported layer max pooling")

                    2 -> {
                        layers += FullyConnectedLayer(stream.readBytes(stream.readInt()))
                    }

                    3 -> {
                        layers += ActivationLayer(stream.readBytes(stream.readInt()))
                    }

                    4 -> {
                        layers += PoolingLayer(stream.readBytes(stream.readInt()))
                    }

                    else -> throw IllegalStateException("Unsupported layer id")
                }
            }
        }
    }

    private fun readHeader(stream: InputStream) {
        // A stream that does not start with this Int fails require with IllegalArgumentException
        // before any layer is read.
        require(stream.readInt() == 0x5254464D)

        val modelVersion = stream.readByte()
        val modelSize = stream.readInt()
        val modelName = String(stream.readBytes(modelSize), Charsets.UTF_8)
        val calendar = stream.readLong()
        Log.d("RTFM model", "RTFM Version : $modelVersion")
        Log.d("RTFM model", "Model Id     : $modelName")
        Log.d("RTFM model", "Time         : ${Date(calendar)}")
    }

    override fun predict(): Pair<String, Array<FloatArray>> {
        // Clearing after the run makes each call cover only the features added since the last
        // call. With none queued it returns an empty string and an empty array.
        val values = features.map { predictFeature(it) }.unzip()
        val text = values.first.joinToString("")
        val confidence = values.second.toTypedArray()
        features.clear()
        return Pair(text, confidence)
    }

    override fun addFeature(feature: OcrModel.Feature) {
        features += feature
    }

    fun predictFeature(input: OcrModel.Feature): Pair<String, FloatArray> {
        var values = input.values()
        for (layer in layers) {
            values = layer.forward(values)
        }

        // avoid NaN values
        for (i in values.indices) {
            // Float comparison ranks NaN above every number, so without this step a NaN score
            // would win maxBy below. The value is set to 0 in place, in the array the last layer
            // returned.
            if (values[i].isNaN()) {
                values[i] = 0.0f
            }
        }

        // extract the character that score the highest
        val indices = Predictions.lookupIndex(input.layout(), input.column(), input.row())
        val maxIndex = indices.maxBy { values[it] }
        val character = OcrModel.characters[maxIndex]

        return Pair(character, values)
    }
}
