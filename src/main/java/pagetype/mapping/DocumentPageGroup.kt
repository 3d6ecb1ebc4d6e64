/*
 * Records a numbered group with a capacity and the document types it holds, adding each type at
 * most once in insertion order.
 */
package pagetype.mapping

import com.pelmelin.core.configuration.InternalDocumentType

class DocumentPageGroup(
    val index: Int,
    val capacity: Int,
) {
    val documentTypes: MutableList<InternalDocumentType> = mutableListOf()


    fun addDocumentType(internalDocumentType: InternalDocumentType) {
        if (documentTypes.contains(internalDocumentType).not()) {
            documentTypes.add(internalDocumentType)
        }
    }
}
