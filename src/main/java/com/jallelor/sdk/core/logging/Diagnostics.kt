package com.jallelor.sdk.core.logging

/**
 * The SDK's log levels and the log calls made under this name; every line goes through AppLogger
 * (whose dispatch keys the Java callers pass on unchanged).
 */
object Diagnostics {

    enum class LogEntry { DEBUG, WARN, ERROR, LOG }

    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
        com.jallelor.sdk.core.logging.AppLogger.dispatch(args, first, second, third)

    /** `AppLogger(tag, message)` and `AppLogger.log(tag, message)` both write a log line. */
    object AppLogger {
        operator fun invoke(tag: String?, message: String) = log(tag, message)

        fun log(tag: String?, message: String) {
            com.jallelor.sdk.core.logging.AppLogger.warn(tag, message)
        }
    }
}
