/*
 * Pairs a slot number with an optional extra number so both together act as a value-based key,
 * equal only when both parts match.
 */
package com.jallelor.sdk.core.state2

class SlotKey(
    val slot: Int,
    val extra: Int?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SlotKey) return false
        if (slot != other.slot) return false
        return extra == other.extra
    }

    /**
     * A null extra hashes as 0, so SlotKey(3, null) and SlotKey(3, 0) both hash to 93 yet remain
     * unequal under equals.
     */
    override fun hashCode(): Int = slot.hashCode() * 31 + (extra?.hashCode() ?: 0)

    override fun toString(): String = "synchronized(for=$slot, int=$extra)"
}
