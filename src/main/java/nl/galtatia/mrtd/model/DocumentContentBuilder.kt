/*
 * A fluent builder that writes straight into the DocumentContent given to its constructor, through
 * that class's internal setters and add and clear methods. Each with or clear method returns the
 * builder cast to T, so calls chain in a subclass that passes itself as T. build hands back that
 * same content cast to D, with no copy and no validation. Because T and D are erased, the
 * unchecked casts do not fail inside these methods; a mismatch only appears as a
 * ClassCastException where the caller uses the result.
 */
package nl.galtatia.mrtd.model

import java.util.Date

@Suppress("unchecked_cast")
abstract class DocumentContentBuilder<T, D : DocumentContent>(private val documentContent: DocumentContent) {

    /**
     * Returns the same instance, not a copy, so builder calls made after build still change the
     * returned object.
     */
    fun build(): D {
        return documentContent as D
    }

    /**
     * Useful before adding images again, since withFaceImage only appends.
     */
    fun clearFaceImages(): T {
        documentContent.clearFaceImages()
        return this as T
    }

    fun clearSignatureImages(): T {
        documentContent.clearSignatureImages()
        return this as T
    }

    /**
     * The setter copies the list, so later changes to the argument do not reach the content.
     */
    fun withDataGroupNumbers(dataGroupNumbers: List<Int>): T {
        documentContent.dataGroupNumbers = dataGroupNumbers
        return this as T
    }

    fun withDateOfBirth(dateOfBirth: String?): T {
        documentContent.dateOfBirth = dateOfBirth
        return this as T
    }

    fun withDateOfExpiry(dateOfExpiry: String?): T {
        documentContent.dateOfExpiry = dateOfExpiry
        return this as T
    }

    open fun withDateOfIssue(dateOfIssue: String?): T {
        documentContent.dateOfIssue = dateOfIssue
        return this as T
    }

    fun withDocumentNumber(documentNumber: String?): T {
        documentContent.documentNumber = documentNumber
        return this as T
    }

    /**
     * Appends to the list; calling it twice with the same image stores that image twice.
     */
    fun withFaceImage(faceImage: FaceImage): T {
        documentContent.addFaceImage(faceImage)
        return this as T
    }

    fun withFullDateOfBirth(fullDateOfBirth: Date?): T {
        documentContent.fullDateOfBirth = fullDateOfBirth
        return this as T
    }

    fun withInterpretedDateOfBirth(interpretedDateOfBirth: String?): T {
        documentContent.interpretedDateOfBirth = interpretedDateOfBirth
        return this as T
    }

    fun withInterpretedDateOfExpiry(interpretedDateOfExpiry: String?): T {
        documentContent.interpretedDateOfExpiry = interpretedDateOfExpiry
        return this as T
    }

    fun withInterpretedDateOfIssue(interpretedDateOfIssue: String?): T {
        documentContent.interpretedDateOfIssue = interpretedDateOfIssue
        return this as T
    }

    fun withInterpretedIssuingCountry(interpretedIssuingCountry: String?): T {
        documentContent.interpretedIssuingCountry = interpretedIssuingCountry
        return this as T
    }

    fun withIssuingAuthority(issuingAuthority: String?): T {
        documentContent.issuingAuthority = issuingAuthority
        return this as T
    }

    fun withIssuingCountry(issuingCountry: String?): T {
        documentContent.issuingCountry = issuingCountry
        return this as T
    }

    fun withLdsVersion(ldsVersion: String?): T {
        documentContent.ldsVersion = ldsVersion
        return this as T
    }

    /**
     * A non-null value takes precedence over the name derived from the identifiers, and null
     * brings the derived name back.
     */
    fun withNameOfHolder(nameOfHolder: String?): T {
        documentContent.nameOfHolder = nameOfHolder
        return this as T
    }

    fun withPersonalNumber(personalNumber: String?): T {
        documentContent.personalNumber = personalNumber
        return this as T
    }

    fun withPrimaryIdentifier(primaryIdentifier: String?): T {
        documentContent.primaryIdentifier = primaryIdentifier
        return this as T
    }

    fun withSecondaryIdentifier(secondaryIdentifier: String?): T {
        documentContent.secondaryIdentifier = secondaryIdentifier
        return this as T
    }

    fun withSignatureImage(signatureImage: Image): T {
        documentContent.addSignatureImage(signatureImage)
        return this as T
    }
}
