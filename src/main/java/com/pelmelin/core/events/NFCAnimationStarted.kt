/*
 * Tracker event nfc_animation_started; it carries nothing beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCAnimationStarted : ReadIDEvent("nfc_animation_started")
