/*
 * Tracker event nfc_process_started, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCProcessStarted : ReadIDEvent("nfc_process_started")
