/*
 * Pairs a required flag with a Result outcome as one mutable, serializable value compared by both
 * fields.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class QualityCriterion(

        var isRequired: Boolean,

        var result: Result

): Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        val criterion = other as QualityCriterion
        if (isRequired != criterion.isRequired)
            return false
        return result == criterion.result
    }


    /**
     * Hashes exactly the fields that equals compares, so equal criteria always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(isRequired, result)
    }

    override fun toString(): String {
        return "QualityCriterion[required=$isRequired, result=$result]"
    }

    /**
     * Four outcomes that a criterion can record alongside its required flag.
     */
    enum class Result {
        PASSED,
        FAILED,
        DEGRADED,
        DISABLED
    }

    companion object {
        @get:JvmName("serialVersionUID")
        private const val serialVersionUID = 1L
    }

}
