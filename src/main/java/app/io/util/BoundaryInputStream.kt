/*
 * Reads a wrapped stream only up to the next boundary, which is the given text preceded by CR LF
 * and two dashes, and reports end of stream there without consuming the boundary. Each read marks
 * the source, reads ahead far enough to see a whole boundary, resets, searches that look-ahead,
 * and then skips past only the data bytes it returns. This stream offers no marking of its own,
 * and close leaves the wrapped stream open.
 */
package app.io.util

import java.io.InputStream
import kotlin.math.min

/**
 * An InputStream that reads until a boundary is reached.
 *
 * Boundary foo should be foo, not --foo.
 *
 * @param wrapped Wrapped InputStream (must support mark/reset!)
 * @param boundary String to be used as boundary.
 */
class BoundaryInputStream(wrapped: InputStream, boundary: String) : InputStream() {

    private val source = wrapped
    /**
     * For boundary "foo" the pattern is the 7 bytes CR LF - - f o o, which is why callers pass the
     * bare text.
     */
    private val boundaryBytes = "\r\n--${boundary}".toByteArray(Charsets.UTF_8)

    init {
        if (!wrapped.markSupported()) {
            throw IllegalArgumentException("Supplied inputstream must support mark/reset")
        }
    }

    override fun read(): Int {
        // Peeks one boundary length ahead, then rewinds and consumes one byte only when it is data,
        // so the boundary itself is never consumed.
        source.mark(boundaryBytes.size)
        val buffer = ByteArray(boundaryBytes.size)
        val nRead = source.read(buffer)
        source.reset()
        // A short look-ahead cannot hold a whole boundary, so byte 0 is data; otherwise only a
        // match at index 0 ends the stream, and a later or absent match still yields byte 0.
        val result = when {
            nRead > 0 && nRead != buffer.size -> buffer[0].toInt() and 0xFF // End of stream, flush.
            nRead == -1 -> -1
            else -> {
                val index = indexOfBoundary(boundaryBytes, buffer, nRead)
                when {
                    index == -1 -> buffer[0].toInt() and 0xFF
                    index > 0 -> buffer[0].toInt() and 0xFF
                    else -> -1
                }
            }
        }
        if (result != -1) {
            // Consumes only the returned byte; the rest was rewound, so the next call looks ahead
            // again from one byte further on.
            source.skip(1L)
        }
        return result
    }

    override fun read(buffer: ByteArray): Int {
        return read(buffer, 0, buffer.size)
    }

    override fun read(buffer: ByteArray, offset: Int, blockSize: Int): Int {
        if (blockSize == 0) {
            return 0
        }
        // With boundary length L, reading blockSize + L - 1 bytes shows the whole of any boundary
        // that starts in the first blockSize positions. For example, blockSize 4 and a 7-byte
        // pattern read 10 bytes, and a match at index 2 returns just those 2 bytes.
        val lookAhead = ByteArray(blockSize + boundaryBytes.size - 1)
        source.mark(lookAhead.size)
        val nRead = source.read(lookAhead)
        source.reset()
        if (nRead == -1) {
            return -1
        }
        val index = indexOfBoundary(boundaryBytes, lookAhead, nRead)
        return when {
            index in 1..blockSize -> {
                source.skip(index.toLong())
                lookAhead.copyInto(buffer, offset, 0, index)
                index
            }
            index == 0 -> -1
            else -> {
                val number = min(nRead, blockSize)
                source.skip(number.toLong())
                lookAhead.copyInto(buffer, offset, 0, number)
                number
            }
        }
    }

    private fun indexOfBoundary(pattern: ByteArray, data: ByteArray, count: Int): Int {
        val limit = min(count, data.size)
        for (shift in 0 until limit) {
            for (matchCount in pattern.indices) {
                if (shift + matchCount >= data.size || data[shift + matchCount] != pattern[matchCount]) {
                    break
                }
                if (matchCount == pattern.size - 1) {
                    return shift
                }
            }
        }
        return -1
    }

    override fun skip(skipCount: Long) = source.skip(skipCount)

    override fun mark(readlimit: Int) = Unit

    @Synchronized
    override fun reset() = Unit

    override fun markSupported() = false

    override fun available() = 0

    override fun close() = Unit
}
