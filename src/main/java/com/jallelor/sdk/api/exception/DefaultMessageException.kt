/*
 * JalleLorException whose reason is always the localized default_message string, looked up through
 * the given Context.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class DefaultMessageException : JalleLorException {

    /**
     * The caller's reason text becomes the exception message, not its reason.
     */
    constructor(context: Context, reason: String?) : super(resolveMessage(context), reason)

    constructor(context: Context, cause: Exception) : super(resolveMessage(context), cause)

    constructor(context: Context, cause: Throwable) : super(resolveMessage(context), cause)

    companion object {
        private fun resolveMessage(context: Context) = context.getString(Strings.default_message)
    }
}
