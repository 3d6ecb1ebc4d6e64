/*
 * Exposes at most limit bytes of a wrapped stream. remaining counts down with each byte read or
 * skipped, every read and skip is capped by it, and once it reaches zero every read reports end of
 * stream. Marking throws, and close leaves the wrapped stream open.
 */
package app.io.util

import java.io.InputStream
import kotlin.math.min

class LimitedInputStream(wrapped: InputStream, limit: Long) : InputStream() {

    private val source: InputStream = wrapped
    private var remaining: Long = limit

    override fun read(): Int {
        return when {
            remaining == 0L -> -1
            else -> {
                val readByte = source.read()
                // Only a real byte counts; end of the source leaves remaining unchanged.
                if (readByte >= 0) remaining--
                readByte
            }
        }
    }

    /**
     * This overload caps by remaining, so it does not read past the limit.
     */
    override fun read(buffer: ByteArray): Int {
        return when {
            remaining == 0L -> -1
            else -> {
                // For example, limit 10 and a 16-byte buffer request only 10 bytes; once they
                // arrive remaining is 0, and the next call returns -1 without touching the source.
                val bytesRead = source.read(buffer, 0, min(remaining, buffer.size.toLong()).toInt())
                when {
                    bytesRead > 0 -> remaining -= bytesRead
                    else -> Unit
                }
                bytesRead
            }
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return when {
            remaining == 0L -> -1
            else -> {
                // Compared as Long so values above Int.MAX_VALUE are not truncated.
                val bytesToRead = min(remaining, length.toLong()).toInt()
                val bytesRead = source.read(buffer, offset, bytesToRead)
                when {
                    bytesRead > 0 -> remaining -= bytesRead
                    else -> Unit
                }
                bytesRead
            }
        }
    }

    override fun skip(skipCount: Long): Long {
        val bytesToSkip = min(remaining, skipCount)
        val actuallySkipped = source.skip(bytesToSkip)
        remaining -= actuallySkipped
        return actuallySkipped
    }

    override fun available(): Int {
        val availableBytes = source.available()
        return when {
            // The toInt cannot truncate here, since remaining is smaller than an Int value.
            remaining < availableBytes -> remaining.toInt()
            else -> availableBytes
        }
    }

    override fun mark(readlimit: Int) = throw UnsupportedOperationException("Mark not supported")

    @Synchronized
    override fun reset() = throw UnsupportedOperationException("Mark not supported")

    override fun markSupported() = false

    override fun close() = Unit
}
