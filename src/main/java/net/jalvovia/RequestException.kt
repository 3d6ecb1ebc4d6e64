/*
 * Base exception for this module that carries only a message.
 */
package net.jalvovia

internal open class RequestException(msg: String) : Exception(msg)
