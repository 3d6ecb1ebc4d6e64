/*
 * Tracker event nfc_result_started; it carries nothing beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCResultStarted : ReadIDEvent("nfc_result_started")
