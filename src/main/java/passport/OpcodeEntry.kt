/*
 * Encodes a progress event as one byte, the message ordinal plus one, with no payload.
 */
package passport

import java.io.OutputStream

internal class OpcodeEntry(
    private val opcode: ProgressMessage,
) : TraceEntry() {
    override fun encodedSize(): Int = 1

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(opcode.ordinal + 1)
    }

    override fun describe(): String = opcode.message
}
