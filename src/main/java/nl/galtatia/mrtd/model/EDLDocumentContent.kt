/*
 * Holds the fields that an EU_EDL document adds to the base DocumentContent: holder names and
 * birth details, full issue and expiry dates, an SAI string and type, and an ordered list of
 * categories. Every added property has a private setter. Its value changes only through the
 * internal set and category methods, which EDLDocumentContentBuilder calls. copy() rebuilds the
 * object through that builder. equals and hashCode cover the added fields; equals also defers to
 * the base class.
 */
package nl.galtatia.mrtd.model

import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.Objects

class EDLDocumentContent : DocumentContent(DocumentType.EU_EDL) {
    /** Backing list of the document categories. */
    private val internalCategories: MutableList<CategoryInfo> = LinkedList()

    /** Country of birth of the document holder. */
    var countryOfBirth: String? = null
        /**
         * The private setter leaves setCountryOfBirth below as the only writer, and that method is
         * internal, so code outside the module cannot change the value.
         */
        private set

    /** Full expiry date in case of partial expiry date */
    var fullDateOfExpiry: Date? = null
        private set

    /** Full date of issue in case of partial date of issue */
    var fullDateOfIssue: Date? = null
        private set

    /** Alternative name of the document holder. */
    var nameOfHolderAlt1: String? = null
        private set

    /** Second alternative name of the document holder. */
    var nameOfHolderAlt2: String? = null
        private set

    /** Place of birth of the document holder. */
    var placeOfBirth: String? = null
        private set

    /** Alternative spelling of the place of birth. */
    var placeOfBirthAlt: String? = null
        private set

    /** Secondary authentication information (SAI) string. */
    @get:JvmName("getSAIString")
    var saiString: String? = null
        private set

    /** Type of the secondary authentication information (SAI) string */
    @get:JvmName("getSAIType")
    var saiType: String? = null
        private set

    /** Document categories, as a read-only view. */
    val categories: List<CategoryInfo>
        get() = Collections.unmodifiableList(internalCategories)

    /**
     * Returns a new instance with the same values. Category, face image and signature image
     * objects are handed to the builder as the same references, not duplicated here. The base
     * fields, from dataGroupNumbers to secondaryIdentifier, are set through the builder's
     * inherited methods alongside the EDL ones.
     */
    public override fun copy(): DocumentContent {
        val builder = EDLDocumentContentBuilder()
        for (category in categories) {
            builder.withCategory(category)
        }
        for (faceImage in getFaceImages()) {
            builder.withFaceImage(faceImage)
        }
        for (signatureImage in getSignatureImages()) {
            builder.withSignatureImage(signatureImage)
        }
        return builder
                .withCountryOfBirth(countryOfBirth)
                .withDataGroupNumbers(dataGroupNumbers)
                .withDateOfBirth(dateOfBirth)
                .withDateOfExpiry(dateOfExpiry)
                .withDateOfIssue(dateOfIssue)
                .withDocumentNumber(documentNumber)
                .withFullDateOfBirth(fullDateOfBirth)
                .withFullDateOfExpiry(fullDateOfExpiry)
                .withFullDateOfIssue(fullDateOfIssue)
                .withInterpretedDateOfBirth(interpretedDateOfBirth)
                .withInterpretedDateOfExpiry(interpretedDateOfExpiry)
                .withInterpretedDateOfIssue(interpretedDateOfIssue)
                .withInterpretedIssuingCountry(interpretedIssuingCountry)
                .withIssuingAuthority(issuingAuthority)
                .withIssuingCountry(issuingCountry)
                .withLdsVersion(ldsVersion)
                .withNameOfHolder(nameOfHolder)
                .withNameOfHolderAlt1(nameOfHolderAlt1)
                .withNameOfHolderAlt2(nameOfHolderAlt2)
                .withPersonalNumber(personalNumber)
                .withPlaceOfBirth(placeOfBirth)
                .withPlaceOfBirthAlt(placeOfBirthAlt)
                .withPrimaryIdentifier(primaryIdentifier)
                .withSaiString(saiString)
                .withSaiType(saiType)
                .withSecondaryIdentifier(secondaryIdentifier)
                .build()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The base class compares the shared document fields first, so two instances whose EDL
        // fields match but whose base fields differ are still unequal.
        if (!super.equals(o)) return false
        val otherClass = o?.javaClass
        // Requires the exact class, so an instance of a subclass never equals a plain
        // EDLDocumentContent; a null o gives a null class here and fails this check.
        if (EDLDocumentContent::class.java != otherClass) return false
        val edlDocumentContent = o as EDLDocumentContent
        // List equality compares categories element by element in order, so the same categories
        // added in a different order make the objects unequal.
        return categories == edlDocumentContent.categories &&
                countryOfBirth == edlDocumentContent.countryOfBirth &&
                fullDateOfExpiry == edlDocumentContent.fullDateOfExpiry &&
                fullDateOfIssue == edlDocumentContent.fullDateOfIssue &&
                nameOfHolderAlt1 == edlDocumentContent.nameOfHolderAlt1 &&
                nameOfHolderAlt2 == edlDocumentContent.nameOfHolderAlt2 &&
                placeOfBirth == edlDocumentContent.placeOfBirth &&
                placeOfBirthAlt == edlDocumentContent.placeOfBirthAlt &&
                saiString == edlDocumentContent.saiString &&
                saiType == edlDocumentContent.saiType
    }

    /**
     * Appends without checking for duplicates; adding the same CategoryInfo twice stores it twice.
     */
    internal fun addCategory(categoryInfo: CategoryInfo) {
        internalCategories.add(categoryInfo)
    }

    internal fun clearCategories() {
        internalCategories.clear()
    }

    /**
     * Hashes only the EDL fields. Objects that are equal under equals have the same values for
     * these fields, so they always get the same hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
                internalCategories,
                countryOfBirth,
                fullDateOfExpiry,
                fullDateOfIssue,
                nameOfHolderAlt1,
                nameOfHolderAlt2,
                placeOfBirth,
                placeOfBirthAlt,
                saiString,
                saiType
        )
    }

    /**
     * The internal set methods are the write path that the builder uses; each one simply replaces
     * the field, and null is accepted.
     */
    internal fun setCountryOfBirth(countryOfBirth: String?) {
        this.countryOfBirth = countryOfBirth
    }

    internal fun setFullDateOfExpiry(fullDateOfExpiry: Date?) {
        this.fullDateOfExpiry = fullDateOfExpiry
    }

    internal fun setFullDateOfIssue(fullDateOfIssue: Date?) {
        this.fullDateOfIssue = fullDateOfIssue
    }

    internal fun setNameOfHolderAlt1(nameOfHolder: String?) {
        this.nameOfHolderAlt1 = nameOfHolder
    }

    internal fun setNameOfHolderAlt2(nameOfHolderAlt2: String?) {
        this.nameOfHolderAlt2 = nameOfHolderAlt2
    }

    internal fun setPlaceOfBirth(placeOfBirth: String?) {
        this.placeOfBirth = placeOfBirth
    }

    internal fun setPlaceOfBirthAlt(placeOfBirth2: String?) {
        this.placeOfBirthAlt = placeOfBirth2
    }

    internal fun setSaiString(saiString: String?) {
        this.saiString = saiString
    }

    internal fun setSaiType(saiType: String?) {
        this.saiType = saiType
    }

    companion object {
        /**
         * Fixed version identifier for Java serialization of this class.
         */
        private const val serialVersionUID = -6490786078462961331L
    }
}
