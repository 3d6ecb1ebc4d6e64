package net.cytalix

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class InputStreamBody(private val content: InputStream) : RequestBody {

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        content.mark(Int.MAX_VALUE)
        // Copies in 10 KiB chunks.
        content.copyTo(outputStream, 10 * 1024)
        // Rewinding to the mark set before the copy lets the same body be written again. This
        // needs a stream that supports mark and reset, otherwise it throws IOException.
        content.reset()
        outputStream.flush()
    }

    override fun headers(): Map<String, String> {
        return mapOf("Content-Type" to "application/octet-stream")
    }

    @Throws(IOException::class)
    protected fun finalize() {
        // Closes the stream when the body is garbage-collected.
        content.close()
    }

    companion object
}
