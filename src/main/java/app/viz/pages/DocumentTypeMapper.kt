package app.viz.pages

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.InternalDocumentType.CNIS
import com.pelmelin.core.configuration.InternalDocumentType.DRIVING_LICENCE
import com.pelmelin.core.configuration.InternalDocumentType.EU_DRIVING_LICENCE
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD_TD1
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD_TD2
import com.pelmelin.core.configuration.InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A
import com.pelmelin.core.configuration.InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B
import com.pelmelin.core.configuration.InternalDocumentType.PASSPORT
import pagetype.mapping.DocumentPageGroup

/**
 * Groups the document types a flow allows into the buttons of the document-selection screen: one
 * button each for passports, identity cards, driving licences and visas, in that order, holding
 * the allowed types of its kind.
 */
class DocumentTypeMapper {

    fun groupDocumentTypes(internalDocumentTypes: List<InternalDocumentType>): List<DocumentPageGroup> =
        GROUPS.mapIndexed { index, kinds ->
            DocumentPageGroup(index, kinds.size).apply {
                internalDocumentTypes.filter { it in kinds }.forEach(::addDocumentType)
            }
        }.filter { it.documentTypes.isNotEmpty() }

    private companion object {
        val GROUPS = listOf(
            listOf(PASSPORT),
            listOf(IDENTITY_CARD, IDENTITY_CARD_TD1, IDENTITY_CARD_TD2, CNIS),
            listOf(EU_DRIVING_LICENCE, DRIVING_LICENCE),
            listOf(MACHINE_READABLE_VISA_TYPE_A, MACHINE_READABLE_VISA_TYPE_B),
        )
    }
}
