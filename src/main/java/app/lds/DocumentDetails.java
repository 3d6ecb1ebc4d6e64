/*
 * Mutable holder for document attributes: identifying strings, issue and expiry values as Long,
 * flags for whether name, number and birth-place fields exist, and a year of birth. Every field is
 * a boxed type that starts as null. Values go in through setters and, where a getter is declared,
 * come back unchanged, with no validation or derivation.
 */
package app.lds;

public final class DocumentDetails {
    /**
     * Stays null until setChipIdentifier runs, and the getter then returns null, so callers must
     * treat null as not yet set.
     */
    private String chipIdentifier;
    private String issuer;
    private String countryCode;
    private Long dateOfIssue;
    private Long dateOfExpiry;
    /**
     * Boxed flags have three states: true, false, or null when never set. Unboxing a null getter
     * result into boolean throws NullPointerException.
     */
    private Boolean lastNameExists;
    private Boolean givenNamesExists;
    private Boolean documentNumberExists;
    private Boolean birthPlaceExists;
    private Integer yearOfBirth;

    public final void setIssuer(String arg){
        this.issuer = arg;
    }
    public final void setChipIdentifier(String arg){
        this.chipIdentifier = arg;
    }
    public final void setCountryCode(String arg){
        this.countryCode = arg;
    }
    public final void setDateOfIssue(Long arg){
        this.dateOfIssue = arg;
    }
    public final void setDateOfExpiry(Long arg){
        this.dateOfExpiry = arg;
    }
    public final void setLastNameExists(Boolean arg){
        this.lastNameExists = arg;
    }
    public final void setGivenNamesExists(Boolean arg){
        this.givenNamesExists = arg;
    }
    public final void setDocumentNumberExists(Boolean arg){
        this.documentNumberExists = arg;
    }
    public final void setBirthPlaceExists(Boolean arg){
        this.birthPlaceExists = arg;
    }
    public final void setYearOfBirth(Integer arg){
        this.yearOfBirth = arg;
    }



    public final String getChipIdentifier() {
        return chipIdentifier;
    }
    public final String getCountryCode() {
        return countryCode;
    }
    public final String getIssuer() {
        return issuer;
    }
    public final Boolean getLastNameExists() {
        return lastNameExists;
    }
    public final Boolean getGivenNamesExists() {
        return givenNamesExists;
    }
    public final Boolean getDocumentNumberExists() {
        return documentNumberExists;
    }
    public final Boolean getBirthPlaceExists() {
        return birthPlaceExists;
    }
    public final Integer getYearOfBirth() {
        return yearOfBirth;
    }
}
