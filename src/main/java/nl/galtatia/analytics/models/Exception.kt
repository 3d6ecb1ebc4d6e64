package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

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
    @SerializedName("level")
    val level: String? = null,

    /**
     * Message of exception
     */
    @SerializedName("message")
    val message: String,

    /**
     * Stacktrace of exception
     */
    @SerializedName("stackTrace")
    val stackTrace: String? = null,

    /**
     * Timestamp of exception
     */
    @SerializedName("timestamp")
    val timestamp: Long? = null,

    @SerializedName("detail")
    val detail: String? = null,
)
