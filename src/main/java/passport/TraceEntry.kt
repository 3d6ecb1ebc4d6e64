/*
 * Trace entry contract: encodedSize must equal the number of bytes writeTo emits.
 */
package passport

import java.io.OutputStream

internal sealed class TraceEntry {
    abstract fun encodedSize(): Int
    abstract fun writeTo(outputStream: OutputStream)
    abstract fun describe(): String
}
