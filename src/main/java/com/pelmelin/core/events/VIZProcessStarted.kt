/*
 * Tracker event viz_process_started, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZProcessStarted : ReadIDEvent("viz_process_started")
