/*
 * Reason and message are both localized resource strings, so callers pass only a Context.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class ResourceCauseException(context: Context) : JalleLorException(context.getString(Strings.resource_cause_message), context.getString(Strings.resource_cause_reason))
