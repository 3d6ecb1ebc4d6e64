/*
 * Encodes a trace event with one integer: a tag byte of the message ordinal plus 160, then the
 * value as a varint.
 */
package passport

import java.io.OutputStream

internal class IntEntry(
    private val opcode: LdsLogMessage,
    private val value: Int,
) : TraceEntry() {
    override fun encodedSize(): Int = varIntSize(value) + 1

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(opcode.ordinal + 160)
        outputStream.writeVarInt(value)
    }

    override fun describe(): String = String.format(opcode.message, value)
}
