package nl.galtatia.mrtd.model

import java.io.Serializable

/** A data group's hash as stored in the SOD and as computed over the read content. */
class HashMatchResult(val storedHash: ByteArray?, val computedHash: ByteArray?) : Serializable {
    val isMatch: Boolean
        get() = storedHash != null && storedHash.contentEquals(computedHash)

    override fun equals(other: Any?): Boolean =
        other is HashMatchResult && storedHash.contentEquals(other.storedHash) && computedHash.contentEquals(other.computedHash)

    override fun hashCode(): Int = storedHash.contentHashCode() * 31 + computedHash.contentHashCode()

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
