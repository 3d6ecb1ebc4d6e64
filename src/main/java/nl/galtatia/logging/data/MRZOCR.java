/*
 * A mutable bag of MRZ facts for the log, filled one field at a time through final setters, with
 * no constructor of its own and no getters. Every field is a boxed type, so a field never set
 * stays null, which keeps "not recorded" apart from false or 0. The class checks no value against
 * any other, so a count can be set while its matching presence flag is false or unset.
 */
package nl.galtatia.logging.data;

/**
 * The log record of an MRZ read by OCR (DataConverter.fillMrzOcr, parseMrzText): which fields
 * were present, the document's code, type and issuer, and how the MRZ was entered. Names and
 * numbers are kept only as counts.
 */
public final class MRZOCR {
    /**
     * Type, code and version are free strings, so no set of allowed values is enforced here.
     */
    private String documentType;
    private String documentCode;
    private String documentVersion;
    private String issuingStateOrOrganization;
    /**
     * Only whether the issuer and the nationality agree is kept; the nationality value has no
     * field, only its presence flag.
     */
    private Boolean issuingStateOrOrganizationEqualsNationality;
    private String dateOfExpiry;
    /**
     * The birth date is logged as a presence flag plus the year as a string; no field holds the
     * day or month.
     */
    private Boolean dateOfBirthPresent;
    private String yearOfBirth;
    private Boolean genderPresent;
    private Boolean nationalityPresent;
    private Boolean optionalData1Present;
    private Boolean optionalData2Present;
    /**
     * Each identifier comes as a presence flag plus a count, set separately, so the two can
     * disagree, for example a count of 2 with the flag left null.
     */
    private Boolean primaryIdentifierPresent;
    private Integer primaryIdentifierCount;
    private Boolean secondaryIdentifierPresent;
    private Integer secondaryIdentifierCount;
    /**
     * Line count and line length are separate boxed values, so either can be logged without the
     * other.
     */
    private Integer mrzLineCount;
    private Integer mrzLineLength;
    /**
     * These three input flags are independent, so more than one can be true, or all of them can be
     * null.
     */
    private Boolean qrUsed;
    private Boolean manualkeyUsed;
    private Boolean ocrUsed;

    /**
     * The setters are final, and so is the class, so no subclass can intercept them.
     */
    public final void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public final void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public final void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public final void setIssuingStateOrOrganization(String issuingStateOrOrganization) {
        this.issuingStateOrOrganization = issuingStateOrOrganization;
    }

    public final void setIssuingStateOrOrganizationEqualsNationality(Boolean issuingStateOrOrganizationEqualsNationality) {
        this.issuingStateOrOrganizationEqualsNationality = issuingStateOrOrganizationEqualsNationality;
    }

    public final void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public final void setDateOfBirthPresent(Boolean dateOfBirthPresent) {
        this.dateOfBirthPresent = dateOfBirthPresent;
    }

    public final void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public final void setGenderPresent(Boolean genderPresent) {
        this.genderPresent = genderPresent;
    }

    public final void setNationalityPresent(Boolean nationalityPresent) {
        this.nationalityPresent = nationalityPresent;
    }

    public final void setOptionalData1Present(Boolean optionalData1Present) {
        this.optionalData1Present = optionalData1Present;
    }

    public final void setOptionalData2Present(Boolean optionalData2Present) {
        this.optionalData2Present = optionalData2Present;
    }

    public final void setPrimaryIdentifierPresent(Boolean primaryIdentifierPresent) {
        this.primaryIdentifierPresent = primaryIdentifierPresent;
    }

    public final void setPrimaryIdentifierCount(Integer primaryIdentifierCount) {
        this.primaryIdentifierCount = primaryIdentifierCount;
    }

    public final void setSecondaryIdentifierPresent(Boolean secondaryIdentifierPresent) {
        this.secondaryIdentifierPresent = secondaryIdentifierPresent;
    }

    public final void setSecondaryIdentifierCount(Integer secondaryIdentifierCount) {
        this.secondaryIdentifierCount = secondaryIdentifierCount;
    }

    public final void setMrzLineCount(Integer mrzLineCount) {
        this.mrzLineCount = mrzLineCount;
    }

    public final void setMrzLineLength(Integer mrzLineLength) {
        this.mrzLineLength = mrzLineLength;
    }

    public final void setQrUsed(Boolean qrUsed) {
        this.qrUsed = qrUsed;
    }

    public final void setManualkeyUsed(Boolean manualkeyUsed) {
        this.manualkeyUsed = manualkeyUsed;
    }

    public final void setOcrUsed(Boolean ocrUsed) {
        this.ocrUsed = ocrUsed;
    }
}
