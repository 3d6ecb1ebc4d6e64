/*
 * Tracker event viz_process_finished, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZProcessFinished : ReadIDEvent("viz_process_finished")
