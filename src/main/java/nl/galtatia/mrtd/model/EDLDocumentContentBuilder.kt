/*
 * Fills an EDLDocumentContent step by step. Each with method writes straight into the wrapped
 * instance and returns the builder, so calls can be chained. The EDL-specific setters are added
 * here, while the shared fields come from DocumentContentBuilder.
 */
package nl.galtatia.mrtd.model

import java.util.Date

/**
 * By default a fresh EDLDocumentContent is wrapped; passing an existing one makes every call edit
 * that object in place.
 */
class EDLDocumentContentBuilder constructor(
    private val edlDocumentContent: EDLDocumentContent = EDLDocumentContent()
) : DocumentContentBuilder<EDLDocumentContentBuilder, EDLDocumentContent>(edlDocumentContent) {

    /**
     * Overridden so the issue date is written directly onto the wrapped EDL content and the call
     * returns this builder type for chaining.
     */
    override fun withDateOfIssue(dateOfIssue: String?): EDLDocumentContentBuilder {
        edlDocumentContent.dateOfIssue = dateOfIssue
        return this
    }

    /**
     * Empties the categories already present, for example those of a passed-in instance, so later
     * withCategory calls can replace them instead of adding to them.
     */
    fun clearCategories(): EDLDocumentContentBuilder {
        edlDocumentContent.clearCategories()
        return this
    }

    /**
     * Appends to the category list; repeated calls accumulate in call order.
     */
    fun withCategory(categoryInfo: CategoryInfo): EDLDocumentContentBuilder {
        edlDocumentContent.addCategory(categoryInfo)
        return this
    }

    fun withCountryOfBirth(iss: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setCountryOfBirth(iss)
        return this
    }

    fun withFullDateOfExpiry(dateOfExpiry: Date?): EDLDocumentContentBuilder {
        edlDocumentContent.setFullDateOfExpiry(dateOfExpiry)
        return this
    }

    fun withFullDateOfIssue(dateOfIssue: Date?): EDLDocumentContentBuilder {
        edlDocumentContent.setFullDateOfIssue(dateOfIssue)
        return this
    }

    fun withNameOfHolderAlt1(name: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setNameOfHolderAlt1(name)
        return this
    }

    fun withNameOfHolderAlt2(name: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setNameOfHolderAlt2(name)
        return this
    }

    fun withPlaceOfBirth(placeOfBirth: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setPlaceOfBirth(placeOfBirth)
        return this
    }

    fun withPlaceOfBirthAlt(placeOfBirth: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setPlaceOfBirthAlt(placeOfBirth)
        return this
    }

    fun withSaiString(saiString: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setSaiString(saiString)
        return this
    }

    fun withSaiType(saiType: String?): EDLDocumentContentBuilder {
        edlDocumentContent.setSaiType(saiType)
        return this
    }
}
