package com.pelmelin.core.configuration;

/** The MRZ of an EU driving licence, which its chip's BAP key is made from. */
public class EDLNFCAccessKey extends NFCAccessKey {
    private final String mrz;

    public EDLNFCAccessKey(String mrz) {
        this.mrz = mrz;
    }

    public String getMRZ() {
        return mrz;
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.EU_DRIVING_LICENCE;
    }
}
