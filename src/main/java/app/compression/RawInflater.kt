/*
 * Reverses RawDeflater in place. The input is moved into a staging buffer, the four stripped
 * trailer bytes are appended, and the result is inflated back into the caller's buffer.
 */
package app.compression

import java.io.Closeable
import java.util.zip.Inflater
import okio.Buffer
import okio.InflaterSource

class RawInflater(
    private val resetOnEachCall: Boolean
) : Closeable {
    private val buffer = Buffer()
    private val inflater = Inflater(true)
    private val inflaterSource = InflaterSource(buffer, inflater)

    fun inflate(buffer: Buffer) {
        require(this.buffer.size == 0L)

        if (resetOnEachCall) {
            inflater.reset()
        }

        this.buffer.writeAll(buffer)
        // Append the trailer stripped on the compressing side.
        this.buffer.writeInt(0xffff)

        // bytesRead keeps counting across calls unless it is reset, so the target adds the staged
        // size to it. For example, 100 bytes read earlier plus 20 staged gives 120, and the loop
        // runs until all 20 are consumed.
        val totalBytesToRead = this.buffer.size + inflater.bytesRead
        while (inflater.bytesRead < totalBytesToRead) {
            inflaterSource.read(buffer, Long.MAX_VALUE)
        }
    }

    override fun close() = inflaterSource.close()
}
