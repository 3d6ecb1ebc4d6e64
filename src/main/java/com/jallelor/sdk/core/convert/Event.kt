package com.jallelor.sdk.core.convert

/** The session's telemetry events, in the order a session reaches them. */
enum class Event {
    Connected,
    Streaming,
    Streamed
}
