/*
 * Base of every result page row; a background of 0 keeps the row out of any group.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

@Keep
sealed class ResultPageItem(open var backgroundResource: Int = 0)
