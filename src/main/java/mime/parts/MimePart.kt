/*
 * Defines the base type for parsed MIME parts and the factory that turns a header map plus a
 * stream into a concrete part. createPart reads Content-Length and Content-Type, then passes the
 * stream to the matching subclass constructor, which reads from it during construction. The
 * protected helpers parse a header block, the media type and the declared length; nested parts use
 * them to split their content and call back into createPart.
 */
package mime.parts

import app.io.util.asLineReader
import java.io.IOException
import java.io.InputStream
import org.json.JSONException

abstract class MimePart(val headers: Map<String, List<String>>) {
    val contentType: String?
        get() = readContentType(headers, withParameters = false)

    companion object FACTORY {
        fun createPart(
            headers: Map<String, List<String>>,
            inputStream: InputStream
        ): MimePart {
            val contentLength = parseContentLength(headers)

            // A Content-Length of 0 gives an EmptyPart without reading the stream; a missing
            // header yields -1 and falls through to dispatch by type.
            if (contentLength == 0L) {
                return EmptyPart(headers)
            }

            val contentType = readContentType(headers, withParameters = false)
                ?: throw IllegalArgumentException(
                    "No Content-Type header, unable to determine type of MIME part"
                )

            // Matching is exact and case-sensitive on the parameter-free type, so "text/plain;
            // charset=utf-8" is dispatched as "text/plain"; only multipart is matched by prefix.
            return when (contentType) {
                "application/http" -> HttpResponsePart(headers, inputStream)
                "application/json" -> {
                    try {
                        JsonPart(headers, inputStream)
                    } catch (e: JSONException) {
                        throw IOException("Unable to parse JSON response", e)
                    }
                }

                "image/jpeg", "image/png", "image/jp2", "image/jpeg2000"
                -> ImagePart(headers, inputStream)

                "application/x.icao-dtc-vc+der","application/octet-stream"
                -> BinaryPart(headers, inputStream)

                "text/plain" -> TextPart(headers, inputStream)
                "text/html" -> TextPart(headers, inputStream)
                else ->
                    if (contentType.startsWith("multipart/mixed")) {
                        MultipartPart(headers, inputStream)
                    } else {
                        throw IllegalArgumentException("Unknown content type: $contentType")
                    }
            }
        }

        @JvmStatic
        protected fun readContentType(
            headers: Map<String, List<String>>,
            withParameters: Boolean
        ): String? {
            // Only the first value under the exact key "Content-Type" is read; "multipart/mixed;
            // boundary=x" yields "multipart/mixed" unless withParameters is true.
            return if (headers.containsKey("Content-Type")) {
                val contentTypeHeader = headers["Content-Type"]?.get(0)
                if (!withParameters && contentTypeHeader?.contains(";") == true) {
                    return contentTypeHeader.split(";")[0]
                }
                contentTypeHeader
            } else {
                null
            }
        }

        @JvmStatic
        protected fun parseHeaders(stream: InputStream): Map<String, List<String>> {
            val headers = HashMap<String, MutableList<String>>()
            val reader = stream.asLineReader()

            // Reading stops at the blank separator line, and reaching the end of the stream first
            // throws; a repeated header name appends its values in the order they arrive.
            while (true) {
                val header = reader.readLine()
                    ?: throw IllegalArgumentException(
                        "Malformed MIME content while parsing headers"
                    )
                if (header.isEmpty()) {
                    // empty line marks end of headers
                    return headers
                }
                // Lines without a colon are skipped silently; the value keeps any later colons,
                // so "Date: 10:30" is kept.
                val split = header.split(":", limit = 2)
                if (split.size == 2) {
                    // Spaces and control characters are trimmed, so "Content-Length:  12" stores
                    // "12"; keys keep their case in the plain HashMap.
                    val key = split[0].trim { it <= ' ' }
                    val value = split[1].trim { it <= ' ' }
                    val valueList =
                        headers.computeIfAbsent(key) { ArrayList(1) }
                    valueList.add(value)
                }
            }
        }

        @JvmStatic
        protected fun parseContentLength(
            partHeaders: Map<String, List<String>>
        ): Long {
            // Returns -1 when the header is absent or empty; for repeated headers the last value
            // wins, and a non-numeric value makes toLong throw.
            return if (partHeaders.containsKey("Content-Length")) {
                val lengthHeaderList = partHeaders["Content-Length"]
                if (lengthHeaderList.isNullOrEmpty()) {
                    -1L
                } else {
                    lengthHeaderList.last().toLong()
                }
            } else {
                -1L
            }
        }
    }
}
