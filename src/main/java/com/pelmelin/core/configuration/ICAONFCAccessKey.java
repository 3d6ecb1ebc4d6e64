/*
 * Unlike EDLNFCAccessKey, which always reports EU_DRIVING_LICENCE, this key reports whatever
 * document type its caller passed in. All four fields are final and set once by the constructor,
 * which checks nothing, so a null, empty or wrongly formatted value is stored and returned
 * unchanged.
 */
package com.pelmelin.core.configuration;

/** The MRZ key of an ICAO document: document number, date of birth and date of expiry (YYMMDD). */
public class ICAONFCAccessKey extends NFCAccessKey {
    private final String documentNumber;
    private final String dateOfBirth;
    private final String dateOfExpiry;
    private final DocumentType documentType;

    public ICAONFCAccessKey(String documentNumber, String dateOfBirth, String dateOfExpiry, DocumentType documentType) {
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
        this.documentType = documentType;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    @Override
    public DocumentType getDocumentType() {
        return documentType;
    }
}
