package app.request.model

import b4.c_2

/**
 * Generic wrapper around a payload. Unlike the request models, it does not implement Serializable.
 */
class MessageEnvelope<T>(
    @c_2("identifier") val identifier: String,
    @c_2("version") val version: String,
    @c_2("timestamp") val timestamp: Long,
    @c_2("name") val name: String,
    @c_2("payload") val payload: T
)
