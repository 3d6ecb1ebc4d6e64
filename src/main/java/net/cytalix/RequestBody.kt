package net.cytalix

import java.io.IOException
import java.io.OutputStream

/**
 * A request body (or one part of a multipart body): its headers and the bytes it writes.
 */
interface RequestBody {
    @Throws(IOException::class)
    fun writeTo(outputStream: OutputStream)

    fun headers(): Map<String, String>
}
