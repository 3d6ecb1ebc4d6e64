/*
 * Mutable set of boxed Boolean flags that record whether particular identity fields are present,
 * plus one flag named bsnIsElevenProof. Each flag is null until its setter is called and then
 * keeps the value last passed in.
 */
package app.lds;

/**
 * Presence checks for identity fields.
 */
public final class PresenceChecks {

    /**
     * All flags are Boolean rather than boolean, so null marks a check that was never recorded,
     * which is distinct from false.
     */
    private Boolean firstNameICAOPresent;
    private Boolean genderPresent;
    private Boolean nationalityPresent;
    private Boolean bsnPresent;
    private Boolean nameGBAPresent;
    private Boolean firstNameGBAExists;
    private Boolean bsnIsElevenProof;
    private Boolean placeOfBirthPresent;


    public final void setFirstNameICAOPresent(Boolean arg){
        this.firstNameICAOPresent = arg;
    }
    public final void setGenderPresent(Boolean arg){
        this.genderPresent = arg;
    }
    public final void setNationalityPresent(Boolean arg){
        this.nationalityPresent = arg;
    }
    public final void setBsnPresent(Boolean arg){
        this.bsnPresent = arg;
    }
    /**
     * Returns null when the flag was never set, so compare with Boolean.TRUE rather than unboxing.
     */
    public final Boolean getBsnPresent() {
        return bsnPresent;
    }
    public final void setNameGBAPresent(Boolean arg){
        this.nameGBAPresent = arg;
    }
    public final void setFirstNameGBAExists(Boolean arg){
        this.firstNameGBAExists = arg;
    }
    /**
     * Stores the flag as given; nothing in this class computes it or checks it against bsnPresent.
     */
    public final void setBsnIsElevenProof(Boolean arg){
        this.bsnIsElevenProof = arg;
    }
    public final void setPlaceOfBirthPresent(Boolean arg){
        this.placeOfBirthPresent = arg;
    }


    public final Boolean getFirstNameICAOPresent() {
        return firstNameICAOPresent;
    }
    public final Boolean getGenderPresent() {
        return genderPresent;
    }
    public final Boolean getNationalityPresent() {
        return nationalityPresent;
    }
    public final Boolean getNameGBAPresent() {
        return nameGBAPresent;
    }
    public final Boolean getFirstNameGBAExists() {
        return firstNameGBAExists;
    }
    public final Boolean getPlaceOfBirthPresent() {
        return placeOfBirthPresent;
    }
}
