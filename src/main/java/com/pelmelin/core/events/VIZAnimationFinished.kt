/*
 * Tracker event viz_animation_finished: a result and an optional cause, null by default.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZAnimationFinished(val result: String, val cause: String? = null) : ReadIDEvent("viz_animation_finished")
