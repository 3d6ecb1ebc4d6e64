/*
 * Holds one driving category with its issue and expiry dates in raw string, parsed Date and
 * interpreted string forms. Instances compare only by category and the two raw date strings.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Date
import java.util.Objects

class CategoryInfo(
        val drivingCategory: String,
        val dateOfIssuance: String?,
        val fullDateOfIssuance: Date?,
        val interpretedDateOfIssuance: String?,
        val dateOfExpiry: String?,
        val fullDateOfExpiry: Date?,
        val interpretedDateOfExpiry: String?
) : Serializable {

    /**
     * The Date and interpreted fields are ignored, so two entries that differ only in those hash
     * alike and are equal.
     */
    override fun hashCode(): Int {
        return Objects.hash(dateOfExpiry, dateOfIssuance, drivingCategory)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val info = other as CategoryInfo
        return (dateOfExpiry == info.dateOfExpiry
                && dateOfIssuance == info.dateOfIssuance
                && drivingCategory == info.drivingCategory)
    }

    override fun toString(): String {
        val result = StringBuilder()
        result.append("CategoryInfo [")
        result.append("drivingCategory=")
        result.append(drivingCategory)
        result.append(", ")
        // Null dates are left out. With issuance but no expiry the text ends in ", ]", as in
        // "CategoryInfo [drivingCategory=B, dateOfIssuance=X, ]".
        if (dateOfIssuance != null) {
            result.append("dateOfIssuance=")
            result.append(dateOfIssuance)
            result.append(", ")
        }
        if (dateOfExpiry != null) {
            result.append("dateOfExpiry=")
            result.append(dateOfExpiry)
        }
        result.append("]")
        return result.toString()
    }

    companion object {
        private const val serialVersionUID = 1902723249617253003L
    }
}
