package app.io.util

import java.io.InputStream
import java.io.Reader

/**
 * Separator-aware linereader.
 *
 * Note that this is not a standard reader; the read method has been disabled.
 *
 * @param wrapped Wrapped InputStream
 */
class LineReader(wrapped: InputStream) : Reader() {

    private val source: InputStream = wrapped

    /**
     * Reads an entire line as a string, line breaks are omitted.
     * @return a String containing the line, or null if no more lines are available.
     */
    fun readLine(): String? {
        val builder = StringBuilder()
        loop@ while (true) {
            // Each byte is taken as one character, so multi-byte UTF-8 text is not decoded.
            val current = source.read()
            when {
                current == -1 -> break@loop
                Character.toChars(current)[0] == '\n' -> return builder.toString()
                // Carriage returns are dropped wherever they appear, so both "\n" and "\r\n"
                // endings work.
                Character.toChars(current)[0] != '\r' -> builder.append(Character.toChars(current)[0])
            }
        }
        return when {
            // A final line without a newline is still returned; an empty one at end of stream
            // gives null.
            builder.isEmpty() -> null
            else -> builder.toString()
        }
    }

    // Disable read operation because we use readLine() instead
    override fun read(buffer: CharArray, offset: Int, length: Int): Int =
            throw UnsupportedOperationException("Not implemented, use readLine")

    override fun close() = source.close()
}
