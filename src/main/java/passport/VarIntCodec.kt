package passport

import java.io.OutputStream
import kotlin.math.abs

/**
 * Counts 7-bit groups of the magnitude, at least one; e.g. 300 needs 2 bytes. The sign is dropped,
 * matching writeVarInt.
 */
fun varIntSize(value: Int): Int {
    var remaining = abs(value)
    var size = 0
    do {
        size++
        remaining = remaining shr 7
    } while (remaining != 0)
    return size
}

/**
 * Length prefix plus the UTF-8 bytes, as writeString emits them.
 */
fun String.stringSize(): Int {
    val bytes = toByteArray(Charsets.UTF_8)
    return varIntSize(bytes.size) + bytes.size
}

// Writes the magnitude 7 bits at a time, low bits first, setting the high bit while more bytes follow
fun OutputStream.writeVarInt(value: Int) {
    var remaining = abs(value)
    do {
        if (remaining >= 128) {
            write(0x80 or (remaining and 0x7f))
        } else {
            // Final group has the high bit clear, ending the value.
            write(remaining)
        }
        remaining = remaining shr 7
    } while (remaining != 0)
}

fun OutputStream.writeString(value: String) {
    val bytes = value.toByteArray(Charsets.UTF_8)
    writeVarInt(bytes.size)
    write(bytes)
}
