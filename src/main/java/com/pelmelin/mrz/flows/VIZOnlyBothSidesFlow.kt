/*
 * Holds a both-sides visual-zone flow on top of VIZFlow that keeps no document-type or
 * personal-number state of its own. Every such setting is forwarded to one private
 * DocumentTypeFlow, so the interface overrides and the extra Kotlin-style getter all reach the
 * same delegate.
 */
package com.pelmelin.mrz.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZOnlyBothSidesFlowInterface

@Keep
class VIZOnlyBothSidesFlow : VIZFlow(), VIZOnlyBothSidesFlowInterface {
    /**
     * Created once per instance. Both setAllowedDocumentTypes overloads write to this delegate,
     * and getAllowedDocumentTypes reads from it.
     */
    private val documentTypeFlow: DocumentTypeFlow = DocumentTypeFlow()

    override fun setAllowedDocumentTypes(documentType: List<DocumentType>) {
        documentTypeFlow.setAllowedDocumentTypes(documentType)
    }

    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        documentTypeFlow.setAllowedDocumentTypes(*allowedDocumentTypes)
    }

    override fun getAllowedDocumentTypes(): List<DocumentType> {
        return documentTypeFlow.getAllowedDocumentTypes()
    }

    fun getShouldRequirePersonalNumber(): Boolean {
        return documentTypeFlow.shouldRequirePersonalNumber()
    }

    /**
     * Routes through getShouldRequirePersonalNumber, so both names return the same delegate value.
     */
    override fun shouldRequirePersonalNumber(): Boolean {
        return getShouldRequirePersonalNumber()
    }

    override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
        documentTypeFlow.setShouldRequirePersonalNumber(shouldRequirePersonalNumber)
    }

}
