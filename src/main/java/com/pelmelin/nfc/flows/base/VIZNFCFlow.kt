/*
 * Adds document-type settings and VIZ screen and camera options (touch-to-focus, torch, shutter
 * sound, timeout) to the NFC flow settings by forwarding every call to one of two helper objects
 * it creates. Screen and camera options go to the VIZFlow. Allowed document types and the
 * personal-number requirement go to the DocumentTypeFlow. The class keeps no values of its own, so
 * each getter returns whatever its helper currently holds.
 */
package com.pelmelin.nfc.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZNFCFlowInterface

/** Base class for VIZ and NFC flows. */
@Keep
abstract class VIZNFCFlow :
    NFCFlow(),
    VIZNFCFlowInterface {
    /**
     * Each flow instance creates its own pair of helpers, so settings are never shared between
     * flows.
     */
    private val vizFlow = VIZFlow()
    private val documentTypeFlow = DocumentTypeFlow()

    override fun setAllowedDocumentTypes(allowedDocumentTypes: List<DocumentType>) {
        documentTypeFlow.setAllowedDocumentTypes(allowedDocumentTypes)
    }

    /**
     * Converts the varargs to a list and uses the list overload, so setAllowedDocumentTypes(a, b)
     * reaches the helper as listOf(a, b); calling it with no arguments passes an empty list.
     */
    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        setAllowedDocumentTypes(allowedDocumentTypes.toList())
    }

    override fun getAllowedDocumentTypes(): List<DocumentType> = documentTypeFlow.getAllowedDocumentTypes()

    override fun getVIZConfirmationScreenConfiguration(): VIZConfirmationScreenConfiguration = vizFlow.getVIZConfirmationScreenConfiguration()

    override fun getVIZResultScreenConfiguration(): VIZResultScreenConfiguration = vizFlow.getVIZResultScreenConfiguration()

    override fun getGaltaTiaTimeout(): Long = vizFlow.getGaltaTiaTimeout()

    override fun isTouchToFocusEnabled(): Boolean = vizFlow.isTouchToFocusEnabled()

    override fun setShouldPlayShutterSound(shouldPlayShutterSound: Boolean) {
        vizFlow.setShouldPlayShutterSound(shouldPlayShutterSound)
    }

    /**
     * Goes to documentTypeFlow, not vizFlow; the matching getter below reads from the same helper.
     */
    override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
        documentTypeFlow.setShouldRequirePersonalNumber(shouldRequirePersonalNumber)
    }

    override fun setShouldShowDocumentSelection(shouldShowDocumentSelection: Boolean) {
        vizFlow.setShouldShowDocumentSelection(shouldShowDocumentSelection)
    }

    override fun setShouldShowTorchButton(shouldShowTorchButton: Boolean) {
        vizFlow.setShouldShowTorchButton(shouldShowTorchButton)
    }

    override fun setShouldShowVIZConfirmation(shouldShowVIZConfirmation: Boolean) {
        vizFlow.setShouldShowVIZConfirmation(shouldShowVIZConfirmation)
    }

    override fun setShouldShowVIZResult(shouldShowVIZResult: Boolean) {
        vizFlow.setShouldShowVIZResult(shouldShowVIZResult)
    }

    override fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        vizFlow.setTouchToFocusEnabled(touchToFocusEnabled)
    }

    /**
     * Passed on unchanged; this class does no range check on the value.
     */
    override fun setGaltaTiaTimeout(galtaTiaTimeout: Long) {
        vizFlow.setGaltaTiaTimeout(galtaTiaTimeout)
    }

    override fun shouldPlayShutterSound(): Boolean = vizFlow.shouldPlayShutterSound()

    override fun shouldRequirePersonalNumber(): Boolean = documentTypeFlow.shouldRequirePersonalNumber()

    override fun shouldShowDocumentSelection(): Boolean = vizFlow.shouldShowDocumentSelection()

    override fun shouldShowTorchButton(): Boolean = vizFlow.shouldShowTorchButton()

    override fun shouldShowVIZConfirmation(): Boolean = vizFlow.shouldShowVIZConfirmation()

    override fun shouldShowVIZResult(): Boolean = vizFlow.shouldShowVIZResult()
}
