/*
 * Tracker event nfc_read_process_finished: a result and an optional reason, null by default.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCReadProcessFinished(val result: String, val reason: String? = null) : ReadIDEvent("nfc_read_process_finished")
