/*
 * Tracker event nfc_process_finished, with no values beyond its name.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCProcessFinished : ReadIDEvent("nfc_process_finished")
