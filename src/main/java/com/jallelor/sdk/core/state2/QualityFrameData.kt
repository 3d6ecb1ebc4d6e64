/*
 * Wraps a raw byte array of frame data and supplies its own equality, hashing and text form.
 */
package com.jallelor.sdk.core.state2

class QualityFrameData(
    val data: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityFrameData) return false
        // Arrays are compared by reference here, not by content
        return data == other.data
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }

    override fun toString(): String {
        // Lists every byte in the array, so the string grows with the data length.
        return "QualityFrameData(data=${data.contentToString()})"
    }
}
