/*
 * Tracker event nfc_disabled; it carries no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCDisabled : ReadIDEvent("nfc_disabled")
