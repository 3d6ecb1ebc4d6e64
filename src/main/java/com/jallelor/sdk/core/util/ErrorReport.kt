package com.jallelor.sdk.core.util

import java.time.LocalDateTime

class ErrorReport(
    private val token: String,
    private val exception: Throwable?
) {
    /**
     * Set at construction, so the report shows when it was created, not when toJson runs.
     */
    private val dateTime = LocalDateTime.now()

    fun toJson(): String {
        // Anonymous classes have no simple name, hence the fallback; no exception gives "Null".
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
        content.forEach { item -> buffer.appendLine("\"${item.first}\": \"${item.second}\",") }
        buffer.appendLine("}")
        return buffer.toString()
    }
}
