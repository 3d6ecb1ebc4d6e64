/*
 * Lists the states that a ResultPageLabelText row can carry.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

@Keep
internal enum class Status {
    /**
     * NONE is the default for ResultPageLabelText.
     */
    NONE, SUCCESS, WARNING, ERROR
}
