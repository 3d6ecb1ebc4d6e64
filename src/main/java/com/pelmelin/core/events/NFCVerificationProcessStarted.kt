/*
 * Tracker event nfc_verification_process_started, carrying only the mode string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCVerificationProcessStarted(val mode: String) : ReadIDEvent("nfc_verification_process_started")
