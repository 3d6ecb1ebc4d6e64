/*
 * Tracker event nfc_animation_finished: a result string and an optional trigger, null by default.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCAnimationFinished(val result: String, val trigger: String? = null) : ReadIDEvent("nfc_animation_finished")
