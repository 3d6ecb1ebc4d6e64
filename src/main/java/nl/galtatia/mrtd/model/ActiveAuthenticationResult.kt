package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Arrays
import java.util.Objects
import app.util.hex.HexEncoder

/**
 * Result of Active Authentication on a passport
 *
 * internal challenge Required for authentication
 * response Response from the chip
 * aaConfig config
 */
class ActiveAuthenticationResult(
    @get:JvmName("getAAConfig")
    val aaConfig: AAConfig?,
    challenge: ByteArray?,
    response: ByteArray?,
) : Serializable {
    /**
     * Holds a private copy of the constructor's challenge. The getter hands out further copies, so
     * callers cannot change it.
     */
    private val internalChallenge: ByteArray?

    /**
     * Gets a copy of the internal challenge
     *
     * @return challenge
     */
    val challenge: ByteArray?
        get() {
            // Returns null for a null challenge, otherwise a new array on every call.
            if (internalChallenge != null) {
                return Arrays.copyOf(internalChallenge, internalChallenge.size)
            }
            return null
        }

    /**
     * gets the response from the chip
     *
     * @return response
     */
    val response: ByteArray?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ActiveAuthenticationResult::class.java != other.javaClass) return false
        val that = other as ActiveAuthenticationResult
        // Compares the arrays by content, so two null challenges or two null responses count as
        // equal.
        return (
            aaConfig == that.aaConfig &&
                challenge.contentEquals(that.challenge) &&
                response.contentEquals(that.response)
            )
    }

    override fun hashCode(): Int {
        // Uses content hashes to stay consistent with the content-based equals. A null array
        // hashes to 0.
        return Objects.hash(aaConfig, challenge.contentHashCode(), response.contentHashCode())
    }

    override fun toString(): String {
        // A null aaConfig prints as "null" and does not throw.
        val aaConfigStr = aaConfig.toString()
        return (
            "ActiveAuthenticationResult [aaConfig=" + aaConfigStr +
                ", challenge=" + HexEncoder.toHex(challenge)
                + ", response=" + HexEncoder.toHex(response)
                + "]"
        )
    }

    companion object {
        private const val serialVersionUID = 7107642987735114426L
    }

    /**
     * Initializes a result
     *
     * @param aaConfig config
     * @param challenge challenge
     * @param response response
     */
    init {
        // Copies both arrays at construction, so later changes to the caller's arrays do not
        // affect this result.
        internalChallenge = if (challenge != null) Arrays.copyOf(challenge, challenge.size) else null
        this.response = if (response != null) Arrays.copyOf(response, response.size) else null
    }
}
