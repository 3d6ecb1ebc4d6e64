/*
 * Reason is the localized resource_string_message, and the given text becomes the message.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class ResourceStringException(context: Context, message: String) : JalleLorException(context.getString(Strings.resource_string_message), message)
