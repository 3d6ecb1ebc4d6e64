package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * Represents a value, a confidence level, and the source it came from.
 */
class ConsolidatedValue<T : Serializable> : Serializable {
    /**
     * Starts at 0, so a contribution at confidence 0 or below is never accepted.
     */
    var confidence: Float = 0.0f
        private set

    var value: T? = null
        private set

    var source: Source? = null
        private set

    constructor() {
        confidence = 0.0f
        value = null
        source = null
    }

    /**
     * Set the value if confidence is higher than currently set.
     */
    fun consolidate(value: T?, confidence: Float, source: Source?): Boolean {
        // Strictly greater: on a tie the earlier value is kept, e.g. 0.8 then 0.8 keeps the first.
        if (confidence > this.confidence) {
            // A null value with higher confidence still replaces an existing value.
            this.value = value
            this.source = source
            this.confidence = confidence
            return true
        }

        return false
    }

    /**
     * Constructor that set the value, confidence and source from its parameters.
     */
    constructor(value: T?, confidence: Float, source: Source?) {
        // The confidence is taken as given here without comparison, even if it is 0 or negative.
        this.value = value
        this.confidence = confidence
        this.source = source
    }

    /**
     * Set the value if confidence is higher than currently set from the parameter value.
     */
    fun consolidate(value: ConsolidatedValue<T>?): Boolean {
        // A null argument reports no change rather than clearing the value.
        if (value != null) {
            return consolidate(value.value, value.confidence, value.source)
        }
        return false
    }

    internal fun copy(): ConsolidatedValue<T> {
        // Shallow copy: value and source objects are shared with the original.
        return ConsolidatedValue(value, confidence, source)
    }

    /**
     * SourceType indicates a class of sources with a known reliability.
     * Result types from different classes should not be compared for confidence.
     * It can be used to consolidation of higher confidence results of the same source type.
     */
    enum class SourceType {
        /** Indicates visual inspection methods like (O)ICIS. */
        VISUAL_AUTOMATIC,

        /** Indicates visual inspection methods like (O)ICIS. */
        VISUAL_MANUAL,

        /** Indicates checks with data obtained from the chip. */
        CHIP,

        /** Indicates checks based on comparison to a box copy. */
        DTC
    }

    /**
     * Class defining the source of a consolidated value.
     * It is a combination of type of source and name,
     * i.e. SourceType = VISUAL_MANUAL, name = "station-A".
     */
    class Source(
            /** Type of the source */
            val type: SourceType,

            /** examples: ICAO1, Access-PACE, etc. */
            val name: String
    ) : Serializable {

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
