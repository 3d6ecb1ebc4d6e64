/*
 * Encodes an error event as a tag byte of the ordinal plus 80, then the text as UTF-8 bytes
 * prefixed by their varint count.
 */
package passport

import java.io.OutputStream

internal class StringEntry(
    private val opcode: ErrorMessage,
    private val text: String,
) : TraceEntry() {
    override fun encodedSize(): Int = text.stringSize() + 1

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(opcode.ordinal + 80)
        outputStream.writeString(text)
    }

    override fun describe(): String = String.format(opcode.message, text)
}
