package app.io.util

import java.io.InputStream

/**
 * Returns a new LineReader object that handles newlines.
 *
 * @return a new LineReader object
 */
fun InputStream.asLineReader() = LineReader(this)
