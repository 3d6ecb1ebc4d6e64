/*
 * Lists chip verification outcome labels as an enum that Gson reads and writes by its
 * SerializedName strings, while value gives the same text to code that builds or compares labels
 * without Gson. The type holds no grouping of entries and no order beyond declaration order.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each entry's SerializedName and value repeat its name, so renaming an entry in code would change
 * neither the serialized label nor value unless both strings are also edited.
 */
@Keep
enum class ChipVerificationReason(val value: String) {
    /**
     * Declaration order sets ordinal and compareTo, so inserting an entry shifts every later
     * ordinal; Gson maps by name and is not affected.
     */
    @SerializedName("ALL_HASHES_MATCH")
    ALL_HASHES_MATCH("ALL_HASHES_MATCH"),
    @SerializedName("CERTIFICATE_EXPIRED")
    CERTIFICATE_EXPIRED("CERTIFICATE_EXPIRED"),
    @SerializedName("COULD_NOT_BUILD_CHAIN_FAILURE")
    COULD_NOT_BUILD_CHAIN_FAILURE("COULD_NOT_BUILD_CHAIN_FAILURE"),
    @SerializedName("FOUND_A_CHAIN_SUCCEEDED")
    FOUND_A_CHAIN_SUCCEEDED("FOUND_A_CHAIN_SUCCEEDED"),
    @SerializedName("HASH_MISMATCH_FAILURE")
    HASH_MISMATCH_FAILURE("HASH_MISMATCH_FAILURE"),
    @SerializedName("NOT_SUPPORTED")
    NOT_SUPPORTED("NOT_SUPPORTED"),
    @SerializedName("NO_VERIFIER")
    NO_VERIFIER("NO_VERIFIER"),
    @SerializedName("PRESENCE_DETECTED")
    PRESENCE_DETECTED("PRESENCE_DETECTED"),
    @SerializedName("READ_ERROR_CONFIG_FAILURE")
    READ_ERROR_CONFIG_FAILURE("READ_ERROR_CONFIG_FAILURE"),
    @SerializedName("READ_ERROR_SOD_FAILURE")
    READ_ERROR_SOD_FAILURE("READ_ERROR_SOD_FAILURE"),
    @SerializedName("SIGNATURE_CHECKED")
    SIGNATURE_CHECKED("SIGNATURE_CHECKED"),
    @SerializedName("SIGNATURE_FAILURE")
    SIGNATURE_FAILURE("SIGNATURE_FAILURE"),
    @SerializedName("SUCCEEDED")
    SUCCEEDED("SUCCEEDED"),
    @SerializedName("UNEXPECTED_EXCEPTION_FAILURE")
    UNEXPECTED_EXCEPTION_FAILURE("UNEXPECTED_EXCEPTION_FAILURE"),
    /**
     * When Gson reads a label that is not in this list, it yields null rather than this entry, so
     * UNKNOWN comes only from the literal string UNKNOWN.
     */
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @SerializedName("NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE")
    NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE("NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE"),
    @SerializedName("NON_MATCH_ALERT")
    NON_MATCH_ALERT("NON_MATCH_ALERT"),
    /**
     * READ_ERROR_CONFIG_FAILURE and this entry are separate constants with separate labels, so a
     * payload carrying one never parses as the other.
     */
    @SerializedName("READ_ERROR_CONFIGURATION_FAILURE")
    READ_ERROR_CONFIGURATION_FAILURE("READ_ERROR_CONFIGURATION_FAILURE"),
    @SerializedName("STORED_HASH_NOT_FOUND_FAILURE")
    STORED_HASH_NOT_FOUND_FAILURE("STORED_HASH_NOT_FOUND_FAILURE"),
    @SerializedName("UNSUPPORTED_DIGEST_ALGORITHM_FAILURE")
    UNSUPPORTED_DIGEST_ALGORITHM_FAILURE("UNSUPPORTED_DIGEST_ALGORITHM_FAILURE"),
    @SerializedName("UNSUPPORTED_KEY_TYPE_FAILURE")
    UNSUPPORTED_KEY_TYPE_FAILURE("UNSUPPORTED_KEY_TYPE_FAILURE"),
    @SerializedName("UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE")
    UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE("UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE"),
}
