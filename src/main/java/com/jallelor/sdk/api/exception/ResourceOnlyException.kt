/*
 * Carries just a localized reason, with the message and cause left null.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import v4.Strings

internal class ResourceOnlyException(context: Context) : JalleLorException(context.getString(Strings.resource_only_message), null)
