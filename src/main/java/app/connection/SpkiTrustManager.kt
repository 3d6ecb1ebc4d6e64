/*
 * Accepts a server certificate chain only if the platform's default X.509 trust managers accept it
 * and at least one certificate in the chain, rebuilt up to a system trust anchor, has a public-key
 * hash among the given pins. The constructor loads the system trust managers and derives the
 * anchors that buildChain later uses. Client chains are checked only by the system managers.
 */
package app.connection

import android.util.Base64
import android.util.Log

import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertPathBuilder
import java.security.cert.CertStore
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.PKIXCertPathBuilderResult
import java.security.cert.TrustAnchor
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SpkiTrustManager @Throws(CertificateException::class)
constructor(
    spkiPins: List<String>,
) : X509TrustManager {
    /**
     * Pins are compared as exact strings with computeSpkiPin output, so each must be the Base64
     * SHA-256 of an encoded public key, with no line breaks.
     */
    private val trustedAnchorsChain: List<String> = spkiPins
    private val trustManagers: List<X509TrustManager>;
    private val acceptedIssuers: Array<X509Certificate>;
    private val trustAnchors: Set<TrustAnchor>;

    /**
     * Builds a PKIX path from the first certificate to one of trustAnchors, using the rest of the
     * chain as candidate intermediates. A null or empty input, or any build failure, yields an
     * empty list, which checkServerTrusted rejects.
     */
    private fun buildChain(chain: List<X509Certificate>?): List<X509Certificate> {
        if (chain.isNullOrEmpty()) {
            return emptyList()
        }

        return try {
            // Build the chain
            val params = PKIXBuilderParameters(trustAnchors, X509CertSelector().apply {
                // The first certificate is the target, so the leaf must come first, as in a TLS
                // handshake.
                certificate = chain.first()
            })
            // PKIX parameters enable revocation checking by default, and this turns it off.
            params.isRevocationEnabled = false
            val certStore = CertStore.getInstance("Collection", CollectionCertStoreParameters(chain))
            params.addCertStore(certStore)

            val builder = CertPathBuilder.getInstance("PKIX")
            // The built path excludes the anchor, so the anchor's certificate is appended
            // afterwards, letting a pin on a root match too.
            val result = builder.build(params) as PKIXCertPathBuilderResult

            // Add the trust anchor if found
            result.certPath.certificates.map { it as X509Certificate }.toMutableList<X509Certificate>()
                .also { certs ->
                    result.trustAnchor.trustedCert?.let { certs.add(it) }
                }
        } catch (e: Exception) {
            // If an error happened while building, no certificate of the chain is considered
            emptyList()
        }
    }

    /**
     * Hashes the encoded public key with SHA-256 and Base64-encodes it. A certificate without an
     * encoded key throws, which rejects the chain.
     */
    private fun computeSpkiPin(certificate: Certificate): String {
        val publicKey = certificate.publicKey?.encoded ?: throw CertificateException("No Public key found")
        val messageDigest = MessageDigest.getInstance("SHA-256")
        return Base64.encodeToString(messageDigest.digest(publicKey), Base64.NO_WRAP)
    }

    init {
        // Initialize trust anchors
        // This will also be used later to validate the certificates against the keychain
        val algorithm = TrustManagerFactory.getDefaultAlgorithm()
        val factory = try {
            TrustManagerFactory.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            Log.wtf(
                "SpkiTrustManager",
                "Error initializing TrustManagerFactory with default algorithm, should never happen",
                e,
            )
            throw CertificateException("Error initializing TrustManagerFactory with default algorithm", e)
        }

        try {
            // A null keystore makes the factory use the platform's default trusted certificates.
            factory.init(null as KeyStore?)
        } catch (e: KeyStoreException) {
            Log.e("SpkiTrustManager", "Error initializing TrustManagerFactory with keystore", e)
            throw CertificateException("Error initializing TrustManagerFactory with keystore", e)
        }

        // Note: this will use the default system trusted certificates
        trustManagers = factory.trustManagers.mapNotNull { it as? X509TrustManager }
        if (trustManagers.isEmpty()) {
            throw CertificateException("No default TrustManager found")
        }

        acceptedIssuers = trustManagers.flatMap { it.acceptedIssuers.asIterable() }
            .toTypedArray()

        // Each accepted issuer becomes an anchor with no name constraints.
        trustAnchors = acceptedIssuers.map {
            TrustAnchor(it, null)
        }.toSet()
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(
        chain: Array<out X509Certificate>,
        authType: String,
    ) {
        // Every system trust manager must accept the chain, and the first one to throw rejects it.
        trustManagers.forEach {
            it.checkClientTrusted(chain, authType)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?,
    ) {
        if (chain.isNullOrEmpty()) {
            throw CertificateException("Empty server certificate chain")
        }

        // Validate the chain against the system trusted certificates
        trustManagers.forEach {
            // System validation runs before pinning, so pinning can only narrow what the platform
            // already accepts.
            it.checkServerTrusted(chain, authType)
        }

        // Rebuild the certificate chain
        val chain = buildChain(chain.map { it })

        // Example: the rebuilt chain is leaf, intermediate, root, and only the intermediate's hash
        // is pinned. isValid is then [false, true, false], and the chain is accepted.
        val isValid = chain.map {
            // Check the SPKI of each certificate against the pins
            trustedAnchorsChain.contains(computeSpkiPin(it))
        }

        // Accept as soon as one certificate of the chain is pinned
        if (isValid.isEmpty() || isValid.none { it }) {
            throw CertificateException("SPKI pinning check failed")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return acceptedIssuers
    }
}
