/*
 * Tracker event viz_result_finished, carrying a single result string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZResultFinished(val result: String) : ReadIDEvent("viz_result_finished")
