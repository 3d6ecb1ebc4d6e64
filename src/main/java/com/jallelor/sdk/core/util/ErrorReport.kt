/*
 * Records a token, an optional throwable and the local time at construction, and renders them as a
 * four-field JSON object of string values. toJson writes "Null" for the exception name and stack
 * trace when no throwable is given, and escapes every value through escapeJson.
 */
package com.jallelor.sdk.core.util

import java.time.LocalDateTime

class ErrorReport(
    private val token: String,
    private val exception: Throwable?
) {
    /**
     * Taken once at construction, so repeated toJson calls report the same time.
     */
    private val dateTime = LocalDateTime.now()

    fun toJson(): String {
        // Anonymous classes have no simpleName, hence the fallback.
        val exceptionString = exception?.let { it::class.simpleName ?: "UnknownException" } ?: "Null"
        val stackTraceString = exception?.stackTraceToString() ?: "Null"
        val content = listOf(
            Pair("token", token),
            Pair("date_time", dateTime.toString()),
            Pair("exception", exceptionString),
            Pair("stack_trace", stackTraceString)
        )
        val buffer: StringBuilder = StringBuilder()
        buffer.appendLine("{")
        buffer.appendLine(content.joinToString(",\n") { item -> "\"${item.first}\": \"${escapeJson(item.second)}\"" })
        buffer.appendLine("}")
        return buffer.toString()
    }

    private fun escapeJson(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }
}
