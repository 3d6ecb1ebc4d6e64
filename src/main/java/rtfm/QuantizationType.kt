package rtfm

/**
 * Scale halves at each step down in stored width. For example, FLOAT32 uses 4, INT16 uses 2, INT8
 * uses 1 and INT4 uses 0.5.
 */
enum class QuantizationType(
    val code: Int,
    val scale: Float,
) {
    /**
     * The model values are stored as float32 and predicted are also reported as float32.
     */
    FLOAT32_TO_FLOAT32(0, 2f * 2f),

    /**
     * The model values are stored as int16 and predicted are reported as float32.
     */
    INT16_TO_FLOAT32(1, 2f),

    /**
     * The model values are stored as int8 and predicted are reported as float32.
     */
    INT8_TO_FLOAT32(2, 1f),

    /**
     * The model values are stored as int4 and predicted are reported as float32.
     */
    INT4_TO_FLOAT32(3, 0.5f),
    ;

    companion object {
        /**
         * An unknown code throws IllegalStateException rather than returning null.
         */
        fun fromCode(code: Int): QuantizationType =
            entries.find { it.code == code } ?: error("Invalid quantization type: $code")

        /** The code as a layer stores it, in two bytes. */
        fun fromValue(value: Short): QuantizationType = fromCode(value.toInt())
    }
}
