/*
 * Stores the allowed document types and the personal-number switch behind the interface's
 * accessors. The vararg setter turns its array into a list and hands it to the list setter, so
 * both paths end in the same field.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType

/** The document type settings that flows hand to one of these. */
@Keep
open class DocumentTypeFlow : DocumentTypeFlowInterface {
    /**
     * Starts as passport only. The list setter keeps the caller's list by reference without
     * checks, so an empty list is stored as given.
     */
    private var allowedDocumentTypes: List<DocumentType> = listOf(DocumentType.PASSPORT)
    /**
     * Off by default until setShouldRequirePersonalNumber(true).
     */
    private var shouldRequirePersonalNumber = false

    override fun setAllowedDocumentTypes(allowedDocumentTypes: List<DocumentType>) {
        this.allowedDocumentTypes = allowedDocumentTypes
    }

    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        setAllowedDocumentTypes(allowedDocumentTypes.toList())
    }

    override fun getAllowedDocumentTypes(): List<DocumentType> = allowedDocumentTypes

    override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
        this.shouldRequirePersonalNumber = shouldRequirePersonalNumber
    }

    override fun shouldRequirePersonalNumber(): Boolean = shouldRequirePersonalNumber
}
