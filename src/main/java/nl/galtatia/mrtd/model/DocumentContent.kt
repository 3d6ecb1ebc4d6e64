/*
 * Holds fields read from a travel document in a serializable object whose setters are internal, so
 * only code in the same module, such as the builder, fills it. Face and signature images sit in
 * private lists that are exposed only as read-only views, and data group numbers are copied on the
 * way in and out. The holder's name is stored when set explicitly and is otherwise assembled from
 * the primary and secondary identifiers each time it is read. Equality and hashing use the same
 * nine fields, and toString masks the personal ones.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.Objects

/**
 * Holds the details read from a travel document.
 */
abstract class DocumentContent
/**
 * Subclasses fix the document type at construction. It is not compared in equals or hashed, though
 * the exact-class check in equals still separates subclasses.
 */
protected constructor(val documentType: DocumentType) : Serializable {

    var dateOfBirth: String? = null
        internal set

    var dateOfExpiry: String? = null
        internal set

    var dateOfIssue: String? = null
        internal set

    var documentNumber: String? = null
        internal set

    var fullDateOfBirth: Date? = null
        internal set

    private var internalNameOfHolder: String? = null

    var interpretedDateOfBirth: String? = null
        internal set

    var interpretedDateOfExpiry: String? = null
        internal set

    var interpretedDateOfIssue: String? = null
        internal set

    var interpretedIssuingCountry: String? = null
        internal set

    var issuingAuthority: String? = null
        internal set

    var issuingCountry: String? = null
        internal set

    @get:JvmName("getLDSVersion")
    var ldsVersion: String? = null
        internal set

    var personalNumber: String? = null
        internal set

    var primaryIdentifier: String? = null
        internal set

    var secondaryIdentifier: String? = null
        internal set

    // Images are appended in call order and never exposed directly, and duplicates are kept.
    private val internalFaceImages: MutableList<FaceImage> = LinkedList()
    private val internalSignatureImages: MutableList<Image> = LinkedList()
    // Both the getter and the setter copy the list, so neither the caller's list nor the builder's
    // argument can change this object's numbers afterwards.
    var dataGroupNumbers: List<Int> = ArrayList()
        get() = ArrayList(field)
        internal set(dataGroupNumbers) {
            field = ArrayList(dataGroupNumbers)
        }

    internal fun addFaceImage(image: FaceImage) {
        internalFaceImages.add(image)
    }

    internal fun addSignatureImage(signatureImage: Image) {
        internalSignatureImages.add(signatureImage)
    }

    internal fun clearFaceImages() {
        internalFaceImages.clear()
    }

    internal fun clearSignatureImages() {
        internalSignatureImages.clear()
    }

    internal abstract fun copy(): DocumentContent

    // Only the nine fields below are compared. Images, issue dates, interpreted values, issuing
    // authority, LDS version and data group numbers are ignored, and objects of different runtime
    // classes never match.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null ||
            javaClass != other.javaClass
        ) {
            return false
        }
        val that = other as DocumentContent
        return dateOfBirth == that.dateOfBirth &&
                dateOfExpiry == that.dateOfExpiry &&
                documentNumber == that.documentNumber &&
                fullDateOfBirth == that.fullDateOfBirth &&
                issuingCountry == that.issuingCountry &&
                nameOfHolder == that.nameOfHolder &&
                personalNumber == that.personalNumber &&
                primaryIdentifier == that.primaryIdentifier &&
                secondaryIdentifier == that.secondaryIdentifier
    }

    // Returns a read-only view backed by the internal list, so images added later through the
    // builder also show up in a view obtained earlier.
    fun getFaceImages(): List<FaceImage> {
        return Collections.unmodifiableList(internalFaceImages)
    }

    // An explicitly set name wins. Otherwise primary DOE and secondary JOHN give "DOE, JOHN",
    // primary DOE alone gives "DOE", and with both identifiers null the result is null.
    var nameOfHolder: String?
        get() {
            var nameOfHolder: String? = internalNameOfHolder
            if (nameOfHolder == null &&
                (primaryIdentifier != null || secondaryIdentifier != null)
            ) {
                val builder = StringBuilder()
                if (primaryIdentifier != null) {
                    builder.append(primaryIdentifier)
                }
                // an empty one (a DG1 name of one part, as the server's content has it) is none
                if (!secondaryIdentifier.isNullOrEmpty()) {
                    // The separator is added only when something precedes it, so a null or empty
                    // primary with secondary JOHN gives "JOHN".
                    if (builder.length > 0) {
                        builder.append(", ")
                    }
                    builder.append(secondaryIdentifier)
                }
                // The result is not cached in internalNameOfHolder, so later changes to the
                // identifiers change the derived name.
                nameOfHolder = builder.toString()
            }
            return nameOfHolder
        }
        internal set(nameOfHolder) {
            internalNameOfHolder = nameOfHolder
        }

    fun getSignatureImages(): List<Image> {
        return Collections.unmodifiableList(internalSignatureImages)
    }

    // Hashes exactly the fields that equals compares, including the derived nameOfHolder, which
    // keeps the two consistent.
    override fun hashCode(): Int {
        return Objects.hash(
            dateOfBirth,
            dateOfExpiry,
            documentNumber,
            fullDateOfBirth,
            issuingCountry,
            nameOfHolder,
            personalNumber,
            primaryIdentifier,
            secondaryIdentifier
        )
    }

    // Personal fields print as *** so that logging this object does not reveal them; only the
    // expiry and country values appear.
    override fun toString(): String {
        return "DocumentContent [nameOfHolder: ***" +
                ", primaryIdentifier: ***" +
                ", secondaryIdentifier: ***" +
                ", dateOfBirth: ***" +
                ", fullDateOfBirth: ***" +
                ", interpretedDateOfBirth: ***" +
                ", dateOfExpiry: " + dateOfExpiry +
                ", interpretedDateOfExpiry: " + interpretedDateOfExpiry +
                ", documentNumber: ***" +
                ", personalNumber: ***" +
                ", issuingCountry: " + issuingCountry +
                ", interpretedIssuingCountry: " + interpretedIssuingCountry +
                "]"
    }

    companion object {
        private const val serialVersionUID = -506331254945120478L
    }
}
