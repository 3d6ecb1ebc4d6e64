package nl.galtatia.mrtd.model

/**
 * The ICAO 9303 machine-readable zone formats: characters in all lines together, and the number of lines.
 */
enum class MRZType(val length: Int, val numberOfLines: Int) {
    TD1(90, 3),
    TD2(72, 2),
    TD3(88, 2),
    MRVA(88, 2),
    MRVB(72, 2);

    fun hasProperLength(mrz: String): Boolean = mrz.length == length
}
