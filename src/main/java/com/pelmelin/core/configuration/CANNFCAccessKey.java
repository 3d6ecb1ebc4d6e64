package com.pelmelin.core.configuration;

/** The card access number printed on a document, with the type of that document. */
public class CANNFCAccessKey extends NFCAccessKey {
    private final String can;
    private final DocumentType documentType;

    public CANNFCAccessKey(String can, DocumentType documentType) {
        this.can = can;
        this.documentType = documentType;
    }

    public String getCAN() {
        return can;
    }

    @Override
    public DocumentType getDocumentType() {
        return documentType;
    }
}
