/*
 * JalleLorException with a caller-supplied message and a localized reason, unless the caller
 * passes its own reason.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class DetailedException(context: Context, private val detailMessage: String, private val detailReason: String = context.getString(Strings.detailed_exception_reason)) :
    JalleLorException(detailReason, detailMessage)
