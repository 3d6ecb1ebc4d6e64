/*
 * Carries a set of findings about one piece of text: whether it is present, a count, a series of
 * character-class flags, MRZ-related flags, and the Unicode blocks and scripts as Strings. Each
 * field has a plain getter and setter with no computation, so the values mean whatever the code
 * that fills them sets. Every flag is a boxed Boolean, which gives three states: true, false and
 * null for not set.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class TextAnalysis {
    /**
     * Nothing ties present to the other fields; a false present with a non-null count or flags is
     * stored as given.
     */
    @Nullable
    private Boolean present;
    /**
     * Boxed Integer, so a missing count reads back as null, not 0; unboxing it into an int without
     * a null check throws NullPointerException.
     */
    @Nullable
    private Integer count;
    @Nullable
    private Boolean allAlphaNumeric;
    @Nullable
    private Boolean containsDiacritics;
    @Nullable
    private Boolean allLetterCharactersAreUpperCase;
    @Nullable
    private Boolean allUpperLowerCaseAZ;
    @Nullable
    private Boolean containsWhitespace;
    /**
     * The two MRZ flags sit apart from the general character flags above, and no rule links them;
     * for example, allMRZ set to true does not force containsWhitespace to false.
     */
    @Nullable
    private Boolean allMRZ;
    @Nullable
    private Boolean containsMRZFiller;
    @Nullable
    private Boolean allDefinedCodePoints;
    @Nullable
    private Boolean containsAllASCII;
    /**
     * Both Unicode fields are single Strings, not lists; how several blocks or scripts are joined
     * into one value is up to the code that sets them.
     */
    @Nullable
    private String unicodeBlocks;
    @Nullable
    private String unicodeScripts;

    /**
     * Getters return the stored Boolean as is, so a caller testing it in an if must handle null
     * first or get a NullPointerException on unboxing.
     */
    @Nullable
    public final Boolean getPresent() {
        return this.present;
    }

    public final void setPresent(@Nullable Boolean present) {
        this.present = present;
    }

    @Nullable
    public final Integer getCount() {
        return this.count;
    }

    public final void setCount(@Nullable Integer count) {
        this.count = count;
    }

    @Nullable
    public final Boolean getAllAlphaNumeric() {
        return this.allAlphaNumeric;
    }

    public final void setAllAlphaNumeric(@Nullable Boolean allAlphaNumeric) {
        this.allAlphaNumeric = allAlphaNumeric;
    }

    @Nullable
    public final Boolean getContainsDiacritics() {
        return this.containsDiacritics;
    }

    public final void setContainsDiacritics(@Nullable Boolean containsDiacritics) {
        this.containsDiacritics = containsDiacritics;
    }

    @Nullable
    public final Boolean getAllLetterCharactersAreUpperCase() {
        return this.allLetterCharactersAreUpperCase;
    }

    public final void setAllLetterCharactersAreUpperCase(@Nullable Boolean allLetterCharactersAreUpperCase) {
        this.allLetterCharactersAreUpperCase = allLetterCharactersAreUpperCase;
    }

    @Nullable
    public final Boolean getAllUpperLowerCaseAZ() {
        return this.allUpperLowerCaseAZ;
    }

    public final void setAllUpperLowerCaseAZ(@Nullable Boolean allUpperLowerCaseAZ) {
        this.allUpperLowerCaseAZ = allUpperLowerCaseAZ;
    }

    @Nullable
    public final Boolean getContainsWhitespace() {
        return this.containsWhitespace;
    }

    public final void setContainsWhitespace(@Nullable Boolean containsWhitespace) {
        this.containsWhitespace = containsWhitespace;
    }

    @Nullable
    public final Boolean getAllMRZ() {
        return this.allMRZ;
    }

    public final void setAllMRZ(@Nullable Boolean allMRZ) {
        this.allMRZ = allMRZ;
    }

    @Nullable
    public final Boolean getContainsMRZFiller() {
        return this.containsMRZFiller;
    }

    public final void setContainsMRZFiller(@Nullable Boolean containsMRZFiller) {
        this.containsMRZFiller = containsMRZFiller;
    }

    @Nullable
    public final Boolean getAllDefinedCodePoints() {
        return this.allDefinedCodePoints;
    }

    public final void setAllDefinedCodePoints(@Nullable Boolean allDefinedCodePoints) {
        this.allDefinedCodePoints = allDefinedCodePoints;
    }

    @Nullable
    public final Boolean getContainsAllASCII() {
        return this.containsAllASCII;
    }

    public final void setContainsAllASCII(@Nullable Boolean containsAllASCII) {
        this.containsAllASCII = containsAllASCII;
    }

    @Nullable
    public final String getUnicodeBlocks() {
        return this.unicodeBlocks;
    }

    public final void setUnicodeBlocks(@Nullable String unicodeBlocks) {
        this.unicodeBlocks = unicodeBlocks;
    }

    @Nullable
    public final String getUnicodeScripts() {
        return this.unicodeScripts;
    }

    public final void setUnicodeScripts(@Nullable String unicodeScripts) {
        this.unicodeScripts = unicodeScripts;
    }
}
