package com.pelmelin.core.configuration;

/** The key that opens a document's chip: MRZ data, a CAN or a driving licence's MRZ. */
public abstract class NFCAccessKey {
    public abstract DocumentType getDocumentType();
}
