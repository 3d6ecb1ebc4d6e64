/*
 * Base SDK exception that adds a required reason to the standard message and cause.
 */
package com.jallelor.sdk.api.exception

open class JalleLorException : Exception {

    /**
     * Every constructor sets it, and the cause constructors reuse it as the message.
     */
    val reason: String

    constructor(reason: String, message: String?) : super(message) {
        this.reason = reason
    }

    constructor(reason: String, cause: Exception) : super(reason, cause) {
        this.reason = reason
    }

    constructor(reason: String, cause: Throwable) : super(reason, cause) {
        this.reason = reason
    }

    /**
     * With reason r, message m and no cause this gives "Name: reason = [r], message = [m]"; a null
     * message or cause adds nothing.
     */
    override fun toString(): String {
        return StringBuilder("${javaClass.simpleName}: ")
            .append("reason = [$reason]")
            .append(message?.let { ", message = [$it]" } ?: "")
            .append(cause?.let { " cause = [${it.javaClass.simpleName}: message = [${it.message}]]" } ?: "")
            .toString()
    }
}
