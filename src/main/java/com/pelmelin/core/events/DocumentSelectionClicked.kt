/*
 * Tracker event document_selection_clicked, carrying the chosen internal document type.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType

@Keep
class DocumentSelectionClicked(val documentType: InternalDocumentType) : ReadIDEvent("document_selection_clicked")
