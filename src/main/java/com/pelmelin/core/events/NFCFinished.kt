/*
 * Tracker event nfc_finished, carrying a single result string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCFinished(val result: String) : ReadIDEvent("nfc_finished")
