/*
 * Bundles, for AnimationViewData, the UI resources and play count together with the document type,
 * device NFC location, document read instruction and whether the help button is shown.
 */
package app.nfc.resultpage

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.viewmodels.AnimationViewData
import nl.galtatia.nfclocation.DocNfcReadInstruction

data class NFCAnimationViewData(
    override val uiResources: UIResources,
    override val playCount: Int,
    val internalDocumentType: InternalDocumentType,
    val deviceNFCLocation: DeviceNFCLocation,
    val docNfcReadInstruction: DocNfcReadInstruction,
    val showHelpButton: Boolean,
) : AnimationViewData
