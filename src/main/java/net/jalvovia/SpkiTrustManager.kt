/*
 * Checks server certificates by public-key pinning on top of the platform's trusted roots. At
 * construction it gathers every X509 trust manager from the default TrustManagerFactory and turns
 * their accepted issuers into PKIX trust anchors. checkServerTrusted builds a path from the
 * presented leaf to one of those anchors. It passes if any certificate on that path, including the
 * root, has a publicKeyHash found in pins. Client checks go to the default managers unchanged.
 */
package net.jalvovia

import security.cert.publicKeyHash
import android.util.Log
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertPathBuilder
import java.security.cert.CertStore
import java.security.cert.CertificateException
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.PKIXCertPathBuilderResult
import java.security.cert.TrustAnchor
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Simple Trust Manager implementation to do pinning of public keys
 */
internal class SpkiTrustManager @Throws(CertificateException::class) internal constructor(private val pins: List<String>) : X509TrustManager {
    /**
     * Platform default X509 trust managers; init guarantees this list is non-empty.
     */
    private val delegates: List<X509TrustManager>
    /**
     * Built from acceptedIssuers, so a verified path can only end at a root the platform trusts.
     */
    private val trustAnchors: Set<TrustAnchor>
    private val acceptedIssuers: Array<X509Certificate>
    /**
     * Returns the built path plus its anchor certificate. A null or empty chain, or any
     * path-building failure, yields an empty list, which checkServerTrusted then rejects.
     */
    private fun buildVerifiedChain(chain: List<X509Certificate>?): List<X509Certificate> {
        if (chain.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            val selector = X509CertSelector().apply {
                // The first element is the target and is taken as the leaf; the rest of the chain
                // only serves as candidate intermediates in the store below.
                certificate = chain.first()
            }
            val pkixParams = PKIXBuilderParameters(trustAnchors, selector).apply {
                // Revocation is not checked, so path building needs no network access.
                isRevocationEnabled = false
                addCertStore(
                    CertStore.getInstance(
                        "Collection", CollectionCertStoreParameters(chain)
                    )
                )
            }
            val result = CertPathBuilder.getInstance("PKIX")
                .build(pkixParams) as PKIXCertPathBuilderResult
            val mutableList = result.certPath.certificates.map { it as X509Certificate }.toMutableList()
            // The cert path does not include the anchor, so the root is appended for the pin
            // check, giving e.g. leaf, intermediate, root.
            val root = result.trustAnchor.trustedCert
            if (root != null) {
                mutableList.add(root)
            }
            mutableList
        } catch (e: Exception) {
            emptyList()
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        // Every delegate must accept the chain; the first one that throws ends the check.
        for (manager in delegates) {
            manager.checkClientTrusted(chain, authType)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        val verifiedChain = buildVerifiedChain(chain?.toList())
        // Passes as soon as one hash matches; a pin on only the intermediate accepts any leaf it
        // issued. Certificates outside the verified path are never compared.
        if (verifiedChain.map { it ->
                pins.contains(it.publicKeyHash())
            }.any { it }) {
            return
        }
        throw CertificateException("SPKI pinning check failed")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return acceptedIssuers
    }
    init {
        val factory = try {
            val algorithm = TrustManagerFactory.getDefaultAlgorithm()
            TrustManagerFactory.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            Log.wtf(
                "SpkiTrustManager",
                "Error initializing TrustManagerFactory with default algorithm, should never happen",
                e
            )
            throw CertificateException(
                "Error initializing TrustManagerFactory with default algorithm",
                e
            )
        }
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init(null as KeyStore?)
        } catch (e: KeyStoreException) {
            Log.e("SpkiTrustManager", "Error initializing TrustManagerFactory with keystore", e)
            throw CertificateException(
                "Error initializing TrustManagerFactory with keystore",
                e
            )
        }
        val trustManagers = factory.trustManagers
        this.delegates = trustManagers.filterIsInstance<X509TrustManager>()
        if (delegates.isEmpty()) {
            throw CertificateException("No default TrustManager found")
        }
        val acceptedIssuers: MutableList<X509Certificate> = mutableListOf()
        for (delegate in delegates) {
            val issuers = delegate.acceptedIssuers
            acceptedIssuers.addAll(issuers.toList())
        }
        this.acceptedIssuers = acceptedIssuers.toTypedArray()
        // Each anchor wraps a full certificate with no name constraints.
        this.trustAnchors = this.acceptedIssuers.map {
            TrustAnchor(it, null)
        }.toSet()
    }
}
