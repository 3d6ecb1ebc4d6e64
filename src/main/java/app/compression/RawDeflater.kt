/*
 * Compresses a buffer in place with raw deflate. Input goes through a DeflaterSink into a private
 * staging buffer and is flushed, then the end is trimmed or padded and the result is moved back.
 * Unless resetOnEachCall is set, the Deflater keeps its history between calls.
 */
package app.compression

import java.io.Closeable
import java.util.zip.Deflater
import okio.Buffer
import okio.ByteString
import okio.DeflaterSink

class RawDeflater(
    private val resetOnEachCall: Boolean
) : Closeable {
    private val buffer = Buffer()
    private val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    private val deflaterSink = DeflaterSink(buffer, deflater)

    fun compress(buffer: Buffer) {
        // The staging buffer is empty after every call that completes, because the last step
        // drains it.
        require(this.buffer.size == 0L)

        if (resetOnEachCall) {
            deflater.reset()
        }

        deflaterSink.write(buffer, buffer.size)
        deflaterSink.flush()

        if (this.buffer.endsWithTrailer(DeflateTrailer.trailer())) {
            // Drop the 4-byte trailer left by the flush.
            val endByteBeforeTrailer = this.buffer.size - 4
            this.buffer.readAndWriteUnsafe().use {
                it.resizeBuffer(newSize = endByteBeforeTrailer)
            }
        } else {
            // No trailer present: end with an empty block.
            this.buffer.writeByte(0)
        }

        // The input was consumed by the write above, so the caller's buffer now holds only the
        // compressed bytes.
        buffer.write(this.buffer, this.buffer.size)
    }

    private fun Buffer.endsWithTrailer(trailer: ByteString): Boolean {
        return rangeEquals(size - trailer.size, trailer)
    }

    override fun close() = deflaterSink.close()
}
