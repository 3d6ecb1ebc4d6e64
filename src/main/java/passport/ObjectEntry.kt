package passport

import java.io.OutputStream

internal class ObjectEntry(
    private val opcode: EndStatusMessage,
    private val arg: StopCondition,
) : TraceEntry() {
    /**
     * The state is written by ordinal, so reordering StopCondition changes the encoded meaning.
     */
    override fun encodedSize(): Int = varIntSize(arg.ordinal) + 1

    override fun writeTo(outputStream: OutputStream) {
        // Opcodes start at 220; ordinals past 35 would overflow a single byte.
        outputStream.write(opcode.ordinal + 220)
        outputStream.writeVarInt(arg.ordinal)
    }

    override fun describe(): String = String.format(opcode.message, arg)
}
