package com.jallelor.sdk.core.logging

/** A log line the session sends the server (a ClientLog), with its level. */
class LogEntry(val message: String, val level: LogLevel) {
    enum class LogLevel { DEBUG, WARN, ERROR, LOG }

    override fun toString() = "LogEntry($level: $message)"
}
