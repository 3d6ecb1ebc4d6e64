/*
 * Fluent builder that writes each value straight into one ICAODocumentContent, either a fresh one
 * or one the caller passes in. That same instance is handed to DocumentContentBuilder, so
 * inherited and ICAO-specific setters act on one object. Every setter mutates it immediately and
 * returns this builder for chaining, so passing an existing content edits it in place.
 */
package nl.galtatia.mrtd.model

class ICAODocumentContentBuilder(icaoDocumentContent: ICAODocumentContent = ICAODocumentContent()) : DocumentContentBuilder<ICAODocumentContentBuilder, ICAODocumentContent>(icaoDocumentContent) {
    /**
     * Declared without an initializer and assigned in the init block at the end of the class. It
     * holds the same object that was given to the superclass constructor.
     */
    private val icaoDocumentContent: ICAODocumentContent

    /**
     * Writes the date on the wrapped content and returns this builder typed as
     * ICAODocumentContentBuilder, so a chain can continue with the ICAO-specific methods.
     */
    override fun withDateOfIssue(dateOfIssue: String?): ICAODocumentContentBuilder {
        this.icaoDocumentContent.dateOfIssue = dateOfIssue
        return this
    }

    fun withCustodian(custodian: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.custodian = custodian
        return this
    }

    fun withDocumentCode(documentCode: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.documentCode = documentCode
        return this
    }

    fun withGender(gender: ICAODocumentContent.Gender?): ICAODocumentContentBuilder {
        icaoDocumentContent.gender = gender
        return this
    }

    fun withInterpretedNationality(
            interpretedNationality: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.interpretedNationality = interpretedNationality
        return this
    }

    fun withMrzPrimaryIdentifier(
            mrzPrimaryIdentifier: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.mrzPrimaryIdentifier = mrzPrimaryIdentifier
        return this
    }

    fun withMrzSecondaryIdentifier(
            mrzSecondaryIdentifier: String?): ICAODocumentContentBuilder {
        icaoDocumentContent
                .mrzSecondaryIdentifier = mrzSecondaryIdentifier
        return this
    }

    fun withMrzString(mrzString: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.mrzString = mrzString
        return this
    }

    fun withNationality(nationality: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.nationality = nationality
        return this
    }

    fun withOptionalData(optionalData: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.optionalData = optionalData
        return this
    }

    fun withOptionalData2(optionalData2: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.optionalData2 = optionalData2
        return this
    }

    /**
     * A null name is skipped silently. A non-null name is appended even if it is already present.
     */
    fun withOtherName(otherName: String?): ICAODocumentContentBuilder {
        if (otherName != null) {
            icaoDocumentContent.addOtherName(otherName)
        }
        return this
    }

    /**
     * Appends rather than replaces, and nulls are dropped through withOtherName. For example,
     * existing [A] plus [B, null, C] gives [A, B, C]. Call clearOtherNames first to replace the
     * list.
     */
    fun withOtherNames(otherNames: Collection<String?>): ICAODocumentContentBuilder {
        for (otherName in otherNames) {
            withOtherName(otherName)
        }
        return this
    }

    fun clearOtherNames(): ICAODocumentContentBuilder {
        icaoDocumentContent.clearOtherNames()
        return this
    }

    /**
     * Stores the caller's list instance itself, so later changes to a mutable list passed here
     * show up in the content.
     */
    fun withPermanentAddress(addressLines: List<String>): ICAODocumentContentBuilder {
        icaoDocumentContent.permanentAddress = addressLines
        return this
    }

    /**
     * Same sharing rule as withPermanentAddress: the given list is kept as is.
     */
    fun withPlaceOfBirth(placeOfBirth: List<String>): ICAODocumentContentBuilder {
        icaoDocumentContent.placeOfBirth = placeOfBirth
        return this
    }

    fun withProfession(profession: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.profession = profession
        return this
    }

    fun withTelephone(telephone: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.telephone = telephone
        return this
    }

    fun withTitle(title: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.title = title
        return this
    }

    fun withUnicodeVersion(unicodeVersion: String?): ICAODocumentContentBuilder {
        icaoDocumentContent.unicodeVersion = unicodeVersion
        return this
    }

    /**
     * Assigns the constructor argument, the same object the superclass received, so every setter
     * above targets it.
     */
    init {
        this.icaoDocumentContent = icaoDocumentContent
    }
}
