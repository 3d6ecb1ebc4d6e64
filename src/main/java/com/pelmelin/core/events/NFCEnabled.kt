/*
 * Tracker event nfc_enabled; it carries no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCEnabled : ReadIDEvent("nfc_enabled")
