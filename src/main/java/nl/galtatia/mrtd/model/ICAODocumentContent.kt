/*
 * Holds the fields read from an ICAO machine-readable travel document, on top of the shared
 * DocumentContent data. Setters are internal, so values are filled in through
 * ICAODocumentContentBuilder. copy rebuilds a new instance by passing this object's images, other
 * names and scalar and list fields into a fresh builder. equals first defers to the superclass and
 * then compares this class's own fields. hashCode is built from those same own fields, so any two
 * instances that are equal also hash alike.
 */
package nl.galtatia.mrtd.model

import java.util.Objects

class ICAODocumentContent : DocumentContent(DocumentType.ICAO_MRTD) {
    /**
     * UNKNOWN and UNSPECIFIED are distinct values, and gender itself may also be null, so there
     * are three separate ways for gender to be absent.
     */
    enum class Gender { MALE, FEMALE, UNKNOWN, UNSPECIFIED }

    var optionalData: String? = null
        internal set

    var optionalData2: String? = null
        internal set

    /**
     * This list is only changed through addOtherName and clearOtherNames. otherNames hands out
     * this same instance rather than a copy, so a caller holding it sees later additions and
     * clears.
     */
    private val internalOtherNames = ArrayList<String>()

    // Read-only view of the names collected through addOtherName
    val otherNames: List<String>
        get() = internalOtherNames

    /**
     * The whole list is replaced by the builder, which stores the list it is given. copy therefore
     * passes a new ArrayList so the copy and the source do not share a list.
     */
    var placeOfBirth: List<String> = ArrayList<String>()
        internal set

    var custodian: String? = null
        internal set

    var documentCode: String? = null
        internal set

    var gender: Gender? = null
        internal set

    var interpretedNationality: String? = null
        internal set

    /**
     * JvmName makes Java callers see getMRZPrimaryIdentifier instead of the default
     * getMrzPrimaryIdentifier. The same applies to the two MRZ properties below.
     */
    @get:JvmName("getMRZPrimaryIdentifier")
    var mrzPrimaryIdentifier: String? = null
        internal set

    @get:JvmName("getMRZSecondaryIdentifier")
    var mrzSecondaryIdentifier: String? = null
        internal set

    @get:JvmName("getMRZString")
    var mrzString: String? = null
        internal set

    var nationality: String? = null
        internal set

    var permanentAddress: List<String> = ArrayList<String>()
        internal set

    var profession: String? = null
        internal set

    var telephone: String? = null
        internal set

    var title: String? = null
        internal set

    var unicodeVersion: String? = null
        internal set

    /**
     * Appends without checking for duplicates and keeps insertion order. Order matters because
     * equals compares otherNames as ordered lists.
     */
    internal fun addOtherName(otherName: String) {
        internalOtherNames.add(otherName)
    }

    internal fun clearOtherNames() {
        internalOtherNames.clear()
    }

    /**
     * Images and other names go in one item at a time through the builder's per-item methods.
     * dataGroupNumbers, permanentAddress and placeOfBirth are wrapped in new ArrayLists so the
     * copy never holds this object's list instances.
     */
    public override fun copy(): DocumentContent {
        val builder = ICAODocumentContentBuilder()
        for (faceImage in getFaceImages()) {
            builder.withFaceImage(faceImage)
        }
        for (signatureImage in getSignatureImages()) {
            builder.withSignatureImage(signatureImage)
        }
        for (otherName in otherNames) {
            builder.withOtherName(otherName)
        }
        // @formatter:off
        builder.withCustodian(custodian)
                .withDataGroupNumbers(ArrayList(dataGroupNumbers))
                .withDateOfBirth(dateOfBirth)
                .withDateOfExpiry(dateOfExpiry)
                .withDateOfIssue(dateOfIssue)
                .withDocumentCode(documentCode)
                .withDocumentNumber(documentNumber)
                .withFullDateOfBirth(fullDateOfBirth)
                .withGender(gender)
                .withInterpretedDateOfBirth(interpretedDateOfBirth)
                .withInterpretedDateOfExpiry(interpretedDateOfExpiry)
                .withInterpretedIssuingCountry(interpretedIssuingCountry)
                .withInterpretedNationality(interpretedNationality)
                .withIssuingAuthority(issuingAuthority)
                .withIssuingCountry(issuingCountry)
                .withLdsVersion(ldsVersion)
                .withMrzPrimaryIdentifier(mrzPrimaryIdentifier)
                .withMrzSecondaryIdentifier(mrzSecondaryIdentifier)
                .withMrzString(mrzString)
                .withNameOfHolder(nameOfHolder)
                .withNationality(nationality)
                .withPermanentAddress(ArrayList<String>(permanentAddress))
                .withPersonalNumber(personalNumber)
                .withPlaceOfBirth(ArrayList<String>(placeOfBirth))
                .withPrimaryIdentifier(primaryIdentifier)
                .withProfession(profession)
                .withSecondaryIdentifier(secondaryIdentifier)
                .withTelephone(telephone)
                .withTitle(title)
                .withUnicodeVersion(unicodeVersion)
                .withOptionalData(optionalData)
                .withOptionalData2(optionalData2);
        // @formatter:on
        return builder.build()
    }

    /**
     * super.equals runs first, so inherited state must match before any field here is checked. The
     * javaClass test then rejects subclasses, and == on the nullable fields treats two nulls as
     * equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (!super.equals(obj)) {
            return false
        }
        if (javaClass != obj?.javaClass) {
            return false
        }
        val other = obj as ICAODocumentContent
        return  (mrzString == other.mrzString)
                && (mrzPrimaryIdentifier == other.mrzPrimaryIdentifier)
                && (mrzSecondaryIdentifier == other.mrzSecondaryIdentifier)
                && (custodian == other.custodian)
                && (documentCode == other.documentCode)
                && (gender == other.gender)
                && (interpretedNationality == other.interpretedNationality)
                && (nationality == other.nationality)
                && (otherNames == other.otherNames)
                && (permanentAddress == other.permanentAddress)
                && (placeOfBirth == other.placeOfBirth)
                && (profession == other.profession)
                && (telephone == other.telephone)
                && (title == other.title)
                && (unicodeVersion == other.unicodeVersion)
                && (optionalData == other.optionalData)
                && (optionalData2 == other.optionalData2)
    }

    /**
     * Only this class's fields feed the hash. Two contents that differ only in inherited fields
     * therefore get the same hash while equals keeps them apart.
     */
    override fun hashCode(): Int {
        // @formatter:off
        return Objects.hash(mrzString, mrzPrimaryIdentifier,
                mrzSecondaryIdentifier, custodian, documentCode, gender,
                interpretedNationality, nationality, otherNames,
                permanentAddress, placeOfBirth, profession, telephone, title,
                unicodeVersion, optionalData, optionalData2)
        // @formatter:on
    }

    companion object {
        /**
         * Fixed serialization identifier for this class; changing it makes previously serialized
         * instances unreadable.
         */
        private const val serialVersionUID = -5613696471240783363L
    }
}
