package com.pelmelin.core.configuration;

/**
 * What is known of the document before its chip is read: its code and issuing country, and the
 * licence version of a driving licence or the dates of an ICAO document.
 */
public class DocumentInfo {
    private final String documentCode;
    private final String issuingCountry;
    private final String edlVersion;
    private final String dateOfBirth;
    private final String dateOfExpiry;

    /** A driving licence's MRZ: its licence version, and no ICAO dates (null). */
    public DocumentInfo(String documentCode, String issuingCountry, String edlVersion) {
        this.documentCode = documentCode;
        this.issuingCountry = issuingCountry;
        this.edlVersion = edlVersion;
        this.dateOfBirth = null;
        this.dateOfExpiry = null;
    }

    /** An ICAO document's zone: its dates (YYMMDD), and no licence version (null). */
    public DocumentInfo(String documentCode, String issuingCountry, String dateOfBirth, String dateOfExpiry) {
        this.documentCode = documentCode;
        this.issuingCountry = issuingCountry;
        this.edlVersion = null;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    public String getDocumentCode() {
        return documentCode;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public String getEDLVersion() {
        return edlVersion;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }
}
