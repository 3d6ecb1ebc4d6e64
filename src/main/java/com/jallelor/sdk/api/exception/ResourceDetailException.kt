/*
 * Reason is the localized resource_detail_message, and the caller's text becomes the exception
 * message.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class ResourceDetailException(context: Context, reason: String) : JalleLorException(context.getString(Strings.resource_detail_message), reason)
