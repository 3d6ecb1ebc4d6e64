/*
 * Conversions to and from DocumentType go by constant name through valueOf, so both enums must
 * keep matching names. A name present in only one of them makes valueOf throw
 * IllegalArgumentException. The list converters drop duplicates and keep first-seen order.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The document type the screens work with: one per [DocumentType], under the same name, and the
 * one each [PageType] belongs to.
 */
@Keep
enum class InternalDocumentType {
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    IDENTITY_CARD,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B;

    fun toDocumentType(): DocumentType = DocumentType.valueOf(name)

    companion object {
        @JvmStatic
        fun fromDocumentType(documentType: DocumentType): InternalDocumentType = valueOf(documentType.name)

        // For example, [PASSPORT, CNIS, PASSPORT] becomes [PASSPORT, CNIS].
        @JvmStatic
        fun fromDocumentTypes(documentTypes: List<DocumentType>): List<InternalDocumentType> =
            documentTypes.map(::fromDocumentType).distinct()

        // The when has no else branch, so a new PageType value stops compilation here until it is
        // mapped. Front and back pages share one type, so fromPageTypes([CNIS_FRONT, CNIS_BACK])
        // gives [CNIS].
        @JvmStatic
        fun fromPageType(pageType: PageType): InternalDocumentType = when (pageType) {
            PageType.PASSPORT_DATA_PAGE_FRONT, PageType.PASSPORT_DATA_PAGE_BACK -> PASSPORT
            PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD1_BACK -> IDENTITY_CARD_TD1
            PageType.IDENTITY_CARD_TD2_FRONT, PageType.IDENTITY_CARD_TD2_BACK -> IDENTITY_CARD_TD2
            PageType.IDENTITY_CARD_FRONT, PageType.IDENTITY_CARD_BACK -> IDENTITY_CARD
            PageType.CNIS_FRONT, PageType.CNIS_BACK -> CNIS
            PageType.EU_DRIVING_LICENCE_FRONT -> EU_DRIVING_LICENCE
            PageType.DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_BACK -> DRIVING_LICENCE
            PageType.MACHINE_READABLE_VISA_TYPE_A -> MACHINE_READABLE_VISA_TYPE_A
            PageType.MACHINE_READABLE_VISA_TYPE_B -> MACHINE_READABLE_VISA_TYPE_B
        }

        @JvmStatic
        fun fromPageTypes(pageTypes: List<PageType>): List<InternalDocumentType> =
            pageTypes.map(::fromPageType).distinct()
    }
}
