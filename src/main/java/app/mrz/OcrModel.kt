package app.mrz

/**
 * A character recognizer for machine readable zones: the zone reader adds one [Feature] per
 * character cell and [predict] returns the characters of the cells added since the last call,
 * each with the scores it had for every character of [characters].
 */
interface OcrModel {

    /** Names the model, as the capture reports which OCR model read the zone. */
    val version: String

    fun addFeature(feature: Feature)

    fun predict(): Pair<String, Array<FloatArray>>

    /** One character cell of a zone: its sampled pixels and where it stands in the zone. */
    interface Feature {
        fun values(): FloatArray

        /** The zone's layout, one of [mrz.Predictions]' layouts. */
        fun layout(): String

        fun column(): Int

        fun row(): Int
    }

    companion object {
        /** The characters a zone is written in (ICAO 9303 part 3): digits, A to Z and the filler. */
        @JvmField
        val characters: List<String> = ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<").map { it.toString() }
    }
}
