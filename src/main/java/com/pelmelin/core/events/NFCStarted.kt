/*
 * Tracker event nfc_started, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCStarted : ReadIDEvent("nfc_started")
