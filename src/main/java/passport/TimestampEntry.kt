/*
 * Records elapsed time since the previous marker as a zero tag byte followed by the clock delta as
 * a varint.
 */
package passport

import java.io.OutputStream

internal class TimestampEntry(
    private val timestamp: Int,
) : TraceEntry() {
    override fun encodedSize(): Int = varIntSize(timestamp) + 1

    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(0)
        outputStream.writeVarInt(timestamp)
    }

    override fun describe(): String = "Timestamp: $timestamp"
}
