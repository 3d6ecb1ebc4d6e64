package com.pelmelin.core.configuration

/** The document types a flow may allow, as InternalDocumentType names them. */
enum class DocumentType {
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    IDENTITY_CARD,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B
}
