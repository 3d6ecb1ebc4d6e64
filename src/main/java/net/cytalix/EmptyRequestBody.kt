package net.cytalix

import java.io.OutputStream

/**
 * An empty request body without headers
 */
class EmptyRequestBody : RequestBody {

    override fun writeTo(outputStream: OutputStream) {
        // does nothing
    }

    /**
     * No Content-Type header, so as a multipart part it writes only the delimiter and a blank
     * line.
     */
    override fun headers(): Map<String, String> {
        return emptyMap()
    }
}
