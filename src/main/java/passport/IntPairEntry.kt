/*
 * Encodes a trace event with two integers: a tag byte of the message ordinal plus 200, then both
 * values as varints, first before second.
 */
package passport

import java.io.OutputStream

internal class IntPairEntry(
    private val opcode: LogMessage2,
    private val first: Int,
    private val second: Int,
) : TraceEntry() {
    override fun encodedSize(): Int = varIntSize(first) + 1 + varIntSize(second)

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(opcode.ordinal + 200)
        outputStream.writeVarInt(first)
        outputStream.writeVarInt(second)
    }

    override fun describe(): String = String.format(opcode.format, first, second)
}
