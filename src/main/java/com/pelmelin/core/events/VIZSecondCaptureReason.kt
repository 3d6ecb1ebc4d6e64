/*
 * Tracker event viz_second_capture_reason, carrying the reason as a string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZSecondCaptureReason(val reason: String) : ReadIDEvent("viz_second_capture_reason")
