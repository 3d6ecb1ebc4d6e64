package com.jallelor.sdk.core.session3

import java.util.Collections

/**
 * Copies of recorded series that later recording can't change.
 */
object Formatting {

    @JvmStatic
    fun <T> unmodifiableCopy(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))

    @JvmStatic
    fun <T> toClaimStateSeries(list: List<T>): List<T> = unmodifiableCopy(list)
}
