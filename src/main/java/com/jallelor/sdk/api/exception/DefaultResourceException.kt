/*
 * JalleLorException whose reason is always the localized default_resource_error string, looked up
 * through the given Context.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class DefaultResourceException : JalleLorException {

    constructor(context: Context, message: String?) : super(resolveMessage(context), message)

    /**
     * With a cause, the superclass also uses the localized string as the message.
     */
    constructor(context: Context, cause: Exception) : super(resolveMessage(context), cause)

    constructor(context: Context, cause: Throwable) : super(resolveMessage(context), cause)

    companion object {
        private fun resolveMessage(context: Context) = context.getString(Strings.default_resource_error)
    }
}
