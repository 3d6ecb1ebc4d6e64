/*
 * Tracker event viz_animation_started; it carries nothing beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZAnimationStarted : ReadIDEvent("viz_animation_started")
