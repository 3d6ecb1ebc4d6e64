/*
 * Bundles a public key with optional digest and signature algorithm names as a serializable value
 * whose equality and hash cover all three fields; ActiveAuthenticationResult holds one. Its text
 * form shows the key's algorithm and adds the modulus size for RSA keys.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Objects

class AAConfig(val publicKey: PublicKey, val digestAlgorithm: String?, val signatureAlgorithm: String?) :
    Serializable {

    private fun getDetailedPublicKeyAlgorithm(publicKey: PublicKey): String {
        var result = publicKey.algorithm
        if (publicKey is RSAPublicKey) {
            // For example, an RSA key with a 2048-bit modulus gives "RSA [2048 bit]".
            result = result + " [" + publicKey.modulus.bitLength() + " bit]"
        }
        return result!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so an instance of a subclass never equals an AAConfig.
        if (other == null || AAConfig::class.java != other.javaClass) return false
        val that = other as AAConfig
        return (
            digestAlgorithm == that.digestAlgorithm &&
                publicKey == that.publicKey &&
                signatureAlgorithm == that.signatureAlgorithm
            )
    }

    override fun hashCode(): Int {
        return Objects.hash(digestAlgorithm, publicKey, signatureAlgorithm)
    }

    override fun toString(): String {
        return ("AAConfig [publicKey: " + getDetailedPublicKeyAlgorithm(publicKey) + ", digestAlgorithm: " + digestAlgorithm + ", signatureAlgorithm: " + signatureAlgorithm + "]")
    }

    companion object {
        private const val serialVersionUID = -1813854547075831504L
    }
}
