/*
 * Keeps the outcome of chip authentication (key id, the pcd key pair, an oid string and the
 * encrypted response APDU) as raw byte arrays and rebuilds the typed objects on every read.
 * Constructors and setters store encoded forms. Getters decode them again with the BouncyCastle
 * key factories held in the companion. equals and hashCode work on array contents, so results
 * built from equal encodings compare equal even when the key objects differ.
 */
package nl.galtatia.mrtd.model

import org.jmrtd.Util
import net.sf.scuba.smartcards.ResponseAPDU
import org.jmrtd.protocol.EACCAResult
import java.io.Serializable
import java.math.BigInteger
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Objects
import java.util.logging.Level
import java.util.logging.Logger

class CAResult : Serializable {
    var oid: String? = null
    /**
     * Only encodings are held. A null array means the value was never given, and the matching
     * getter then returns null.
     */
    private var keyIdBytes: ByteArray?
    private var pcdPublicKeyBytes: ByteArray?
    private var pcdPrivateKeyBytes: ByteArray?
    private var encryptedResponseBytes: ByteArray?

    constructor(keyId: BigInteger?, pcdPublicKey: PublicKey?, pcdPrivateKey: PrivateKey?, oid: String?, encryptedResponse: ResponseAPDU?) {
        this.oid = oid
        keyIdBytes = keyId?.toByteArray()
        pcdPublicKeyBytes = pcdPublicKey?.encoded
        pcdPrivateKeyBytes = pcdPrivateKey?.encoded
        encryptedResponseBytes = encryptedResponse?.bytes
    }

    /**
     * Takes the key id and both pcd keys from the jmrtd result, while the oid and the response
     * come from the caller.
     */
    constructor(caResult: EACCAResult, oid: String?, encryptedResponse: ResponseAPDU?) : this(caResult.keyId, caResult.pcdPublicKey, caResult.pcdPrivateKey, oid, encryptedResponse)

    fun getKeyId(): BigInteger? {
        // toByteArray gives two's-complement bytes that BigInteger(bytes) reads back exactly. For
        // example, 255 is stored as [0x00, 0xFF] and decodes to 255 again.
        return keyIdBytes?.let { BigInteger(it) }
    }

    fun setKeyId(keyId: BigInteger?) {
        keyIdBytes = keyId?.toByteArray()
    }

    val pcdPrivateKey: PrivateKey?
        get() {
            // The stored bytes are read as PKCS#8. ECDH is tried first and DH only after its
            // InvalidKeySpecException, so a DH key costs one failed EC attempt logged at FINE.
            // Bytes that fit neither factory give null after a SEVERE log.
            val x509KeySpec = pcdPrivateKeyBytes ?: return null
            try {
                return ecdhKeyFactory.generatePrivate(PKCS8EncodedKeySpec(x509KeySpec))
            } catch (ex: InvalidKeySpecException) {
                LOGGER.log(Level.FINE, "Could not decode private key as ECDH key. Continue trying with DH", ex)
            }
            try {
                return dhKeyFactory.generatePrivate(PKCS8EncodedKeySpec(x509KeySpec))
            } catch (ex: InvalidKeySpecException) {
                LOGGER.log(Level.SEVERE, "Could not decode private key", ex)
            }
            return null
        }

    fun setPcdPrivateKey(pcdPrivateKey: PrivateKey?) {
        // A null argument throws NullPointerException here. A non-PKCS#8 key is still stored and
        // only logged, so the getter may later fail to decode it and return null.
        pcdPrivateKeyBytes = pcdPrivateKey!!.encoded
        if ("PKCS#8" != pcdPrivateKey.format) {
            LOGGER.severe("Private key in CAResult is of incompatible type: " + pcdPrivateKey.format)
        }
    }

    val pcdPublicKey: PublicKey?
        get() {
            val x509KeySpec = pcdPublicKeyBytes ?: return null
            try {
                // The bytes must be an X.509 SubjectPublicKeyInfo encoding. A failure is logged
                // and null returned rather than thrown.
                return x509KeyFactory.generatePublic(X509EncodedKeySpec(x509KeySpec))
            } catch (ex: InvalidKeySpecException) {
                LOGGER.log(Level.SEVERE, "Could not decode public key", ex)
            }
            return null
        }

    fun setPcdPublicKey(pcdPublicKey: PublicKey?) {
        pcdPublicKeyBytes = pcdPublicKey?.encoded
    }

    fun getEncryptedResponse(): ResponseAPDU? {
        return encryptedResponseBytes?.let { ResponseAPDU(it) }
    }

    fun setEncryptedResponse(encryptedResponse: ResponseAPDU?) {
        encryptedResponseBytes = encryptedResponse?.bytes
    }

    override fun hashCode(): Int {
        return Objects.hash(
                Arrays.hashCode(encryptedResponseBytes),
                Arrays.hashCode(keyIdBytes),
                oid,
                Arrays.hashCode(pcdPrivateKeyBytes),
                Arrays.hashCode(pcdPublicKeyBytes)
        )
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null) return false
        if (javaClass != obj.javaClass) return false
        val other = obj as CAResult
        return (Arrays.equals(encryptedResponseBytes, other.encryptedResponseBytes)
                && Arrays.equals(keyIdBytes, other.keyIdBytes)
                && oid == other.oid
                && Arrays.equals(pcdPrivateKeyBytes, other.pcdPrivateKeyBytes)
                && Arrays.equals(pcdPublicKeyBytes, other.pcdPublicKeyBytes))
    }

    override fun toString(): String {
        // The private key is masked as ***. The public key is decoded afresh, so a bad encoding
        // logs SEVERE and prints null.
        return "CAResult [keyId=" + getKeyId() + ", pcdPublicKey=" + pcdPublicKey + ", pcdPrivateKey=" + "***" + ", oid=" + oid + ", encryptedResponseBytes=" + Arrays.toString(encryptedResponseBytes) + "]"
    }

    companion object {
        private const val serialVersionUID = 37773234L
        private val LOGGER = Logger.getLogger("nl.galtatia")
        private var x509KeyFactory: KeyFactory
        private var ecdhKeyFactory: KeyFactory
        private var dhKeyFactory: KeyFactory

        /**
         * Each factory comes from the BouncyCastle provider. If any algorithm is missing, the
         * IllegalStateException aborts class initialization and CAResult cannot be used at all.
         */
        init {
            try {
                x509KeyFactory = KeyFactory.getInstance("X.509", Util.getBouncyCastleProvider())
            } catch (nsae: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load x509 key factory", nsae)
            }
            try {
                ecdhKeyFactory = KeyFactory.getInstance("ECDH", Util.getBouncyCastleProvider())
            } catch (nsae: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load ecdh key factory", nsae)
            }
            try {
                dhKeyFactory = KeyFactory.getInstance("DH", Util.getBouncyCastleProvider())
            } catch (nsae: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load dh key factory", nsae)
            }
        }
    }
}
