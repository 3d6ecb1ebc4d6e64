package util

import java.math.BigInteger
import java.security.Provider
import java.security.cert.CertificateFactory
import org.jmrtd.Util

/**
 * Conversions and the security provider the document-server code uses, on JMRTD's Util.
 */
object BigIntegerUtils {
    /** Unsigned big-endian bytes to a non-negative BigInteger. */
    @JvmStatic
    fun toBigInteger(bytes: ByteArray): BigInteger = Util.os2i(bytes)

    /** BouncyCastle. */
    @JvmStatic
    fun securityProvider(): Provider = Util.getBouncyCastleProvider()

    /** "X509" or "X.509", from BouncyCastle. */
    @JvmStatic
    fun getCertificateFactory(type: String): CertificateFactory =
        CertificateFactory.getInstance(if (type == "X509") "X.509" else type, securityProvider())
}
