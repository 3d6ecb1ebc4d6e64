package net.jalvovia

import java.io.IOException

/**
 * A reply whose status is neither 200 nor 201.
 */
class HttpException(private val statusCode: Int, message: String?) : IOException("HTTP $statusCode: $message") {
    fun statusCode(): Int = statusCode
}
