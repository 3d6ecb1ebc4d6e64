package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface

/**
 * Whether the instruction animations play before a scan or a chip read: they do while the flow
 * plays them at all, and a flow that shows them only on first use skips them once the person has
 * got through that step for the document type (remembered on the device; a scan's, for the kind the choice offers; a chip
 * read's, for a licence as the EU licence).
 */
@Keep
class InstructionsRepository(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun shouldShowVizInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean =
        flow is VIZFlowInterface && shouldShow(flow, VIZ_KEY + vizKind(internalDocumentType), vizKeysScannedFor(internalDocumentType))

    /**
     * A scan for several kinds (a flow without the choice) plays its first type's one instruction, whichever the
     * person then shows: any of those kinds scanned has been through it.
     */
    private fun vizKeysScannedFor(type: InternalDocumentType): List<String> =
        ReadIDData.getInternalDocumentTypes().takeIf { it.firstOrNull() == type }.orEmpty().map { VIZ_KEY + vizKind(it) }

    fun shouldShowNfcInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean =
        flow is NFCFlowInterface && shouldShow(flow, NFC_KEY + nfcKind(internalDocumentType))

    fun markVizInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        preferences.edit().putBoolean(VIZ_KEY + vizKind(internalDocumentType), true).apply()
    }

    fun markNfcInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        preferences.edit().putBoolean(NFC_KEY + nfcKind(internalDocumentType), true).apply()
    }

    /** A licence's chip is read as the EU licence a typed key makes of it (a scanned one keeps the choice's type): one instruction. */
    private fun nfcKind(type: InternalDocumentType): String =
        (if (type == InternalDocumentType.DRIVING_LICENCE) InternalDocumentType.EU_DRIVING_LICENCE else type).name

    /** The choice's kind, whose one instruction plays for every type of it: the scan narrows the type it is marked under. */
    private fun vizKind(type: InternalDocumentType): String = when (type) {
        InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.CNIS -> InternalDocumentType.IDENTITY_CARD
        InternalDocumentType.DRIVING_LICENCE -> InternalDocumentType.EU_DRIVING_LICENCE
        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A
        else -> type
    }.name

    /** A count of 0 plays none; a negative one plays on (InstructionView loops it) until the person goes on. */
    private fun shouldShow(flow: Flow, key: String, alsoKeys: List<String> = emptyList()): Boolean =
        flow.instructionsPlayCount != 0 &&
            !(flow.shouldOnlyShowInstructionsOnFirstUse() && (listOf(key) + alsoKeys).any { preferences.getBoolean(it, false) })

    private companion object {
        const val PREFERENCES = "readid_instructions"
        const val VIZ_KEY = "viz_instructions_understood_"
        const val NFC_KEY = "nfc_instructions_understood_"
    }
}
