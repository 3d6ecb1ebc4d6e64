package com.jallelor.sdk.core.util

/**
 * Immutable holder of three double values and an integer count.
 */
class FlowStates(val first: Double, val second: Double,
                 val third: Double, val count: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FlowStates) {
            return false
        }
        // Doubles are compared like boxed values: NaN equals NaN, 0.0 differs from -0.0
        if (first.compareTo(other.first) != 0) {
            return false
        }
        if (second.compareTo(other.second) != 0) {
            return false
        }
        if (third.compareTo(other.third) != 0) {
            return false
        }
        if (count != other.count) {
            return false
        }
        return true
    }

    /**
     * Built from each field's hash, so instances that compare equal under equals also hash alike,
     * including NaN and signed zero cases.
     */
    override fun hashCode(): Int {
        var result = first.hashCode()
        result = result * 31 + second.hashCode()
        result = result * 31 + third.hashCode()
        result = result * 31 + count.hashCode()
        return result
    }

    /**
     * Labels differ from the property names, so log output shows these keys rather than first,
     * second, third and count.
     */
    override fun toString(): String = "void(for=$first, new=$second, int=$third, do=$count)"

    companion object {
        /**
         * Returns a default set of FlowStates
         */
        fun create(): FlowStates = FlowStates(FLOW, FLOW, FLOW, 0)

        private const val FLOW = 20.0
    }
}
