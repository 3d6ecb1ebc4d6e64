/*
 * Tracker event nfc_read_process_started; it carries nothing beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCReadProcessStarted : ReadIDEvent("nfc_read_process_started")
