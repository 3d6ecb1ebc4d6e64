/*
 * Holds one encoded byte payload with its timestamp, flags and optional bounds, and compares
 * frames by content rather than identity.
 */
package com.jallelor.sdk.core.state2

import android.graphics.RectF

class EncodedFrame(
    val data: ByteArray,
    val isFinal: Boolean,
    val timestamp: Long,
    val isSupplementary: Boolean,
    val bounds: RectF?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as EncodedFrame

        // ByteArray's own equals compares references, so contentEquals is needed for byte-by-byte
        // equality.
        if (!data.contentEquals(other.data)) return false
        if (isFinal != other.isFinal) return false
        if (timestamp != other.timestamp) return false
        if (isSupplementary != other.isSupplementary) return false
        // RectF equality compares its four coordinates, and two null bounds count as equal.
        if (bounds != other.bounds) return false

        return true
    }

    override fun hashCode(): Int {
        // Mirrors equals: contentHashCode gives equal arrays equal hashes, and null bounds
        // contribute 0.
        var result = data.contentHashCode()
        result = 31 * result + isFinal.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + isSupplementary.hashCode()
        result = 31 * result + (bounds?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only the array size, not its bytes.
     */
    override fun toString(): String = "EncodedFrame(isFinal=$isFinal, isSupplementary=$isSupplementary timestamp=$timestamp data size=${data.size}}"
}
