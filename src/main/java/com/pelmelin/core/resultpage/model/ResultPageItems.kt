/*
 * Gives each row that has a non-zero background a start, middle, end or single background,
 * depending on whether its neighbours also have one, so consecutive rows read as one group.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import backgrounds.ResultPageBackgrounds

@Keep
fun List<ResultPageItem>.setBackgrounds() {
    // Works in place, so by the time a row checks the one before it, that row already holds its
    // rewritten value.
    for ((index, item) in withIndex()) {
        item.backgroundResource = when {
            // Rows with 0 keep it and split the groups around them.
            item.backgroundResource == 0 -> continue
            // item before, item after
            index != 0 && this[index - 1].backgroundResource != 0
                    && index != lastIndex && this[index + 1].backgroundResource != 0 -> ResultPageBackgrounds.BACKGROUND_MIDDLE
            // no item before, item after
            (index == 0 || this[index - 1].backgroundResource == 0)
                    && index != lastIndex && this[index + 1].backgroundResource != 0 -> ResultPageBackgrounds.BACKGROUND_START
            // item before, no item after
            index != 0 && this[index - 1].backgroundResource != 0 -> ResultPageBackgrounds.BACKGROUND_END
            else -> ResultPageBackgrounds.BACKGROUND_SINGLE
        }
    }
}
