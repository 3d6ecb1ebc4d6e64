/*
 * Tracker event nfc_tag_found, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCTagFound : ReadIDEvent("nfc_tag_found")
