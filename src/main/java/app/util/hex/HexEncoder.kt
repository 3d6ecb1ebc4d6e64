/*
 * Converts bytes to uppercase hexadecimal, two characters per byte, and returns the text "null"
 * for a null array.
 */
package app.util.hex

object HexEncoder {
    private val HEX_DIGITS =
        "0123456789ABCDEF".toCharArray()

    fun toHex(
        bytes: ByteArray?
    ): String {
        if (bytes == null) {
            return "null"
        }

        val result = CharArray(bytes.size * 2)
        var i = 0

        while (i < bytes.size) {
            // Masking turns negative bytes into 0..255, so -1 becomes 255 and is written "FF".
            val currentByte = bytes[i].toInt() and 0xFF

            result[i * 2] =
                HEX_DIGITS[currentByte ushr 4]

            result[i * 2 + 1] =
                HEX_DIGITS[currentByte and 0x0F]

            i += 1
        }

        return String(result)
    }
}
