package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Exception.kt
 *
 * This class has the information about an Exception that has occurred.
 *
 */
@Keep
data class Exception(

    /**
     * Level of exception
     */
    @c_2("level")
    val level: String? = null,

    /**
     * Message of exception
     */
    @c_2("message")
    val message: String,

    /**
     * Stacktrace of exception
     */
    @c_2("stackTrace")
    val stackTrace: String? = null,

    /**
     * Timestamp of exception
     */
    @c_2("timestamp")
    val timestamp: Long? = null,
)
