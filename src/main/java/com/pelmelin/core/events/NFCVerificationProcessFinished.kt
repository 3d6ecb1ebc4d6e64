/*
 * Tracker event nfc_verification_process_finished, carrying both a result and a mode string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCVerificationProcessFinished(val result: String, val mode: String) : ReadIDEvent("nfc_verification_process_finished")
