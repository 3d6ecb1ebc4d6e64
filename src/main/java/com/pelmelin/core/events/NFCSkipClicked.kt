/*
 * Tracker event nfc_skip_clicked, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCSkipClicked : ReadIDEvent("nfc_skip_clicked")
