/*
 * A mutable file record from the chip. copy produces an independent instance, and equality is
 * decided by the file id and the bytes of the content.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/** One file read from the chip: its file identifier and content. */
class NFCFile : Serializable {
    var fid: Short = 0

    var content: ByteArray? = null

    /**
     * The content array is duplicated, so writing into the copy's bytes leaves this file
     * unchanged. A null content stays null.
     */
    fun copy(): NFCFile = NFCFile().also {
        it.fid = fid
        it.content = content?.copyOf()
    }

    /**
     * Content is compared by its bytes, and hashCode uses the same bytes, so two files with the
     * same fid and equal bytes are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is NFCFile && fid == other.fid && content.contentEquals(other.content)

    override fun hashCode(): Int = fid * 31 + content.contentHashCode()

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
