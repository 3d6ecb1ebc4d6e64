/*
 * Reason comes from a localized string resource, and the message is null.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class ResourceNoCauseException(context: Context) : JalleLorException(context.getString(Strings.resource_no_cause_message), null)
