/*
 * Tracker event viz_result_started; it carries nothing beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZResultStarted : ReadIDEvent("viz_result_started")
