package util

/**
 * Writes flag bytes as bit strings for analytics: the lowest [width] bits of the first byte, most significant first
 * (for example 0x30 with width 6 gives "110000"); no bytes give null.
 */
object ByteEncoder {
    fun encode(bytes: List<Byte>, width: Short): String? {
        val first = bytes.firstOrNull() ?: return null
        return (width - 1 downTo 0).joinToString("") { bit -> if ((first.toInt() shr bit) and 1 == 1) "1" else "0" }
    }
}
