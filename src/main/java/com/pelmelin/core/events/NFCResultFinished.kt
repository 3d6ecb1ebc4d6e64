/*
 * Tracker event nfc_result_finished, carrying a single result string.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCResultFinished(val result: String) : ReadIDEvent("nfc_result_finished")
