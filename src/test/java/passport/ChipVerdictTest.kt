/*
 * Tests MRTDVerifierImpl's verdicts one check at a time, using RSA and EC keys and X.509
 * certificates made at run time, so no real chip or stored key is involved. Small helpers build CA
 * and signer certificates, ISO 9796-2 active-authentication responses and signed CSCA master
 * lists. Each test feeds these to one verifier entry point and asserts the ResultCodes that come
 * back. The active-authentication tests share one verifier with no trust stores. The SOD tests
 * build their own verifier around a made CSCA, and their asserts depend on the order in which the
 * SOD is notified, the session finished and the files stored.
 */
package passport

import app.passport.AaSettings
import app.passport.ActiveAuthKeyInfo
import app.passport.DocumentType2
import app.passport.ResultCodes
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPrivateKey
import java.security.spec.ECGenParameterSpec
import java.util.Date
import mrtd.convert.toVerificationStatus
import nl.galtatia.cert.CertUtil
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.verifier.MRTDVerifierImpl
import org.bouncycastle.asn1.icao.CscaMasterList
import org.bouncycastle.asn1.icao.ICAOObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Certificate
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.jmrtd.Util
import org.jmrtd.lds.ActiveAuthenticationInfo
import org.jmrtd.lds.SODFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The verdicts of MRTDVerifierImpl, each check on its own, on keys and certificates made here: active authentication
 * (RSA ISO 9796-2, ECDSA), the SOD's signature, an expired document signer, and trusted stores from a CSCA master list.
 */
class ChipVerdictTest {

    /**
     * The BouncyCastle provider, passed by name only to the ECDSA signer; the other crypto calls
     * use the default providers.
     */
    private val bc = ProviderSwitcher.getBcProvider()
    /**
     * A verifier with no trusted stores, enough for active authentication, which needs only the
     * key info, the challenge and the response.
     */
    private val verifier = MRTDVerifierImpl(emptyList<Any>(), NoOpErrorLogger())
    /**
     * The eight-byte challenge every active-authentication case signs unless a test swaps it for
     * another to force a failure.
     */
    private val challenge = byteArrayOf(8, 7, 6, 5, 4, 3, 2, 1)

    private fun rsaKeys(bits: Int): KeyPair =
        KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.generateKeyPair()

    /**
     * Builds a certificate signed with SHA256withRSA by issuerKey, so issuerKey must be RSA; for a
     * self-signed CSCA the subject equals the issuer and publicKey pairs with issuerKey.
     */
    private fun certificate(issuer: String, subject: String, publicKey: PublicKey, issuerKey: PrivateKey, ca: Boolean,
                            notAfter: Date = Date(System.currentTimeMillis() + 86_400_000L)): X509Certificate {
        // The serial comes from System.nanoTime so certificates made in one run differ; validity
        // starts two days back (2 × 86,400,000 ms), so a notAfter one day back still gives a
        // certificate that was valid once and has since expired.
        val builder = JcaX509v3CertificateBuilder(X500Name(issuer), BigInteger.valueOf(System.nanoTime()),
            Date(System.currentTimeMillis() - 2 * 86_400_000L), notAfter, X500Name(subject), publicKey)
        // Both extensions are marked critical: a CA gets keyCertSign and cRLSign so it can issue
        // the DS and master-list signer certificates, and any other certificate gets only
        // digitalSignature.
        builder.addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
        builder.addExtension(Extension.keyUsage, true,
            KeyUsage(if (ca) KeyUsage.keyCertSign or KeyUsage.cRLSign else KeyUsage.digitalSignature))
        return JcaX509CertificateConverter().getCertificate(
            builder.build(JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)))
    }

    /**
     * ISO/IEC 9796-2 scheme 1 with partial recovery, as a chip answers INTERNAL AUTHENTICATE: SHA-1 with the trailer
     * 'BC', or another hash named in a two-byte trailer ('34CC' for SHA-256, ICAO 9303 part 11's trailer option 2).
     */
    private fun iso9796Response(key: RSAPrivateKey, challenge: ByteArray, digest: String = "SHA-1",
                                trailer: ByteArray = byteArrayOf(0xBC.toByte())): ByteArray {
        // k is the modulus length in bytes. The recoverable part m1 fills whatever the header
        // byte, the hash and the trailer leave. For a 1024-bit key, k = 128: SHA-1 with a one-byte
        // trailer leaves 128 − 1 − 20 − 1 = 106 random bytes, and SHA-256 with a two-byte trailer
        // leaves 128 − 1 − 32 − 2 = 93.
        val k = (key.modulus.bitLength() + 7) / 8
        val hash = MessageDigest.getInstance(digest)
        val m1 = ByteArray(k - 1 - hash.digestLength - trailer.size).also { SecureRandom().nextBytes(it) }
        // The hash covers m1 and then the challenge, so the verifier has to recover m1 from the
        // response and supply the challenge to reproduce it. The message f is exactly k bytes
        // long.
        val f = byteArrayOf(0x6A) + m1 + hash.apply { update(m1); update(challenge) }.digest() + trailer
        // Raw RSA with the private exponent, padded to k bytes by Util.i2os, so the response
        // always has the modulus's length even when the result has leading zero bytes.
        return Util.i2os(BigInteger(1, f).modPow(key.privateExponent, key.modulus), k)
    }

    /**
     * Runs only the active-authentication step of the shared verifier. A fresh ReaderConfigBuilder
     * per call keeps one case's verdicts from leaking into the next assert.
     */
    private fun aa(settings: AaSettings): ResultCodes {
        val builder = ReaderConfigBuilder()
        verifier.readFile(DocumentType2.ICAO_MRTD, settings, builder)
        return builder.config
    }

    @Test
    fun activeAuthenticationRsaAndEcdsa() {
        // A 1024-bit key, so the responses below are 128 bytes long.
        val rsa = rsaKeys(1024)
        val rsaInfo = ActiveAuthKeyInfo(rsa.public, "SHA1", "SHA1WithRSA/ISO9796-2")
        val response = iso9796Response(rsa.private as RSAPrivateKey, challenge)
        // The success case: the right key, the challenge that was signed and an untouched
        // response.
        var codes = aa(AaSettings(rsaInfo, challenge, response))
        assertEquals(ResultCodes.ChipPresenceStatus.PRESENT_SUCCEEDED, codes.bacStatus)
        assertEquals(ResultCodes.VerificationResult.SUCCEEDED, codes.bacVerification)

        // Another challenge, an altered response, another key: the signature fails.
        codes = aa(AaSettings(rsaInfo, byteArrayOf(1, 1, 1, 1, 1, 1, 1, 1), response))
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)
        // A chip signing with SHA-256 names it in the trailer; the key info still says SHA-1, as for every RSA key.
        val sha256 = iso9796Response(rsa.private as RSAPrivateKey, challenge, "SHA-256", byteArrayOf(0x34, 0xCC.toByte()))
        // The SHA-256 response still verifies while the key info says SHA1, so the digest is taken
        // from the trailer the verifier recovers, not from the key info.
        codes = aa(AaSettings(rsaInfo, challenge, sha256))
        assertEquals(ResultCodes.VerificationResult.SUCCEEDED, codes.bacVerification)
        codes = aa(AaSettings(rsaInfo, byteArrayOf(1, 1, 1, 1, 1, 1, 1, 1), sha256))
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)
        // Adding one to byte 10 changes the RSA integer, so the recovered message no longer ends
        // in a valid hash and trailer.
        codes = aa(AaSettings(rsaInfo, challenge, response.copyOf().also { it[10] = (it[10] + 1).toByte() }))
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)
        // A freshly generated key of the same size fails the signature, and this case also reports
        // the status as PRESENT_FAILED.
        codes = aa(AaSettings(ActiveAuthKeyInfo(rsaKeys(1024).public, "SHA1", "SHA1WithRSA/ISO9796-2"), challenge, response))
        assertEquals(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, codes.bacStatus)
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)
        // Another key's response opens to random bytes, which may end in 'CC' after no hash id.
        val noHash = iso9796Response(rsa.private as RSAPrivateKey, challenge, "SHA-256", byteArrayOf(0x99.toByte(), 0xCC.toByte()))
        // The 0x99 byte before CC is not a hash identifier the verifier accepts, so even this
        // correctly signed message is refused.
        codes = aa(AaSettings(rsaInfo, challenge, noHash))
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)

        // No response (the exchange failed) and no exchange at all.
        codes = aa(AaSettings(rsaInfo, challenge, null))
        assertEquals(ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, codes.bacVerification)
        // With no key info at all, the check is reported as not done instead of failed.
        codes = aa(AaSettings(null, null, null))
        assertEquals(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED, codes.bacStatus)

        // ECDSA: the chip answers with plain r || s. JMRTD names the plain-signature OID of the AA info by the DER
        // algorithm (SHA256withECDSA), so the verifier converts; a PLAIN algorithm takes the response as it is.
        val ec = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val mnemonic = ActiveAuthenticationInfo.lookupMnemonicByOID(ActiveAuthenticationInfo.ECDSA_PLAIN_SHA256_OID)
        // The signature is made in DER form and then cut to raw r || s (64 bytes), because that
        // raw form is what a chip returns.
        val der = Signature.getInstance("SHA256withECDSA", bc).apply { initSign(ec.private); update(challenge) }.sign()
        val raw = Util.getRawECDSASignature(der, 32)
        codes = aa(AaSettings(ActiveAuthKeyInfo(ec.public, "SHA-256", mnemonic), challenge, raw))
        assertEquals(ResultCodes.VerificationResult.SUCCEEDED, codes.bacVerification)
        codes = aa(AaSettings(ActiveAuthKeyInfo(ec.public, "SHA-256", "SHA256withPLAIN-ECDSA"), challenge, raw))
        assertEquals(ResultCodes.VerificationResult.SUCCEEDED, codes.bacVerification)
        // The reversed challenge (1..8 instead of 8..1) differs from the signed one, so
        // verification must fail.
        codes = aa(AaSettings(ActiveAuthKeyInfo(ec.public, "SHA-256", mnemonic), challenge.reversedArray(), raw))
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, codes.bacVerification)
        // EC without an AA info naming the algorithm.
        codes = aa(AaSettings(ActiveAuthKeyInfo(ec.public, null, null), challenge, raw))
        assertEquals(ResultCodes.VerificationResult.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE, codes.bacVerification)
    }

    @Test
    fun ecActiveAuthenticationDigestOnATurkishPhone() {
        // An EC key's AA info (DG14) names its signature; the digest read from it, which analytics and the remote log
        // carry, is the same on a phone set to Turkish (whose capital of i is not I).
        val ec = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // DG15 holding only the EC public key, keyed by data-group number 15 as readAaInfo
        // expects.
        val dg15 = mapOf(15 to org.jmrtd.lds.icao.DG15File(ec.public).encoded)
        val infos = listOf(ActiveAuthenticationInfo(ActiveAuthenticationInfo.ECDSA_PLAIN_SHA256_OID))
        // The default locale is saved before tr-TR is set and restored in finally, so the switch
        // cannot leak into other tests run in the same JVM, even when the assert fails.
        val locale = java.util.Locale.getDefault()
        try {
            java.util.Locale.setDefault(java.util.Locale.forLanguageTag("tr-TR"))
            val info = AaVerifier().readAaInfo(DocumentType2.ICAO_MRTD, dg15, infos, TraceLog())
            assertEquals("SHA-256", info.digestAlgorithm)
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun documentSignerSignatureExpiryAndHashes() {
        // A self-signed 2048-bit CSCA, used as the trust anchor of the verifier below.
        val csca = rsaKeys(2048)
        val cscaCertificate = certificate("C=NL,CN=CSCA", "C=NL,CN=CSCA", csca.public, csca.private, true)
        val ds = rsaKeys(2048)
        // Two small data-group byte arrays; the SOD stores their SHA-256 hashes under numbers 1
        // and 2.
        val dg1 = byteArrayOf(0x61, 3, 1, 2, 3)
        val dg2 = byteArrayOf(0x75, 2, 4, 5)
        val hashes = mapOf(1 to MessageDigest.getInstance("SHA-256").digest(dg1),
            2 to MessageDigest.getInstance("SHA-256").digest(dg2))
        // This verifier trusts only the made CSCA, so the DS certificates it issues can chain.
        val trusted = MRTDVerifierImpl(listOf(TrustedCertStore("csca", listOf(cscaCertificate))), NoOpErrorLogger())

        // Signed with a key other than the one the DS certificate names: the SOD's signature fails.
        val dsCertificate = certificate("C=NL,CN=CSCA", "C=NL,CN=DS", ds.public, csca.private, false)
        // The SOD carries the real DS certificate but is signed with an unrelated key. It is
        // encoded and parsed back below so the verifier sees it as it would arrive from a chip.
        val forged = SODFile("SHA-256", "SHA256withRSA", hashes, rsaKeys(2048).private, dsCertificate)
        var builder = ReaderConfigBuilder()
        trusted.notifyListener(SODFile(ByteArrayInputStream(forged.encoded)), builder)
        assertEquals(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, builder.config.chipAuthStatus)
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_FAILURE, builder.config.chipAuthVerification)

        // An expired DS certificate.
        val expired = certificate("C=NL,CN=CSCA", "C=NL,CN=DS", ds.public, csca.private, false,
            Date(System.currentTimeMillis() - 86_400_000L))
        // A correctly signed SOD whose DS certificate has expired, so only the expiry check can
        // fail.
        val sod = SODFile(ByteArrayInputStream(SODFile("SHA-256", "SHA256withRSA", hashes, ds.private, expired).encoded))
        builder = ReaderConfigBuilder()
        trusted.notifyListener(sod, builder)
        // The calls run in this order: notifyListener checks the SOD's signature, then
        // finishSession and storeFiles complete the checks on the same builder, whose config the
        // asserts read.
        trusted.finishSession(sod, builder)
        trusted.storeFiles(mapOf(1 to dg1), sod, builder)
        // The signature still checks; the expiry is reported on its own as CERTIFICATE_EXPIRED
        // with status PRESENT_FAILED.
        assertEquals(ResultCodes.VerificationResult.SIGNATURE_CHECKED, builder.config.chipAuthVerification)
        assertEquals(ResultCodes.VerificationResult.CERTIFICATE_EXPIRED, builder.config.paceVerification)
        assertEquals(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, builder.config.paceStatus)
        // Only data group 1 was supplied, and it matches; the stored hash for group 2 that is
        // never read does not cause a failure.
        assertEquals(ResultCodes.VerificationResult.ALL_HASHES_MATCH, builder.config.dataGroupVerification)
        // dg1's bytes are stored under group 2, so group 2's computed hash differs from the one in
        // the SOD. The same builder is reused and the verdict is overwritten.
        trusted.storeFiles(mapOf(1 to dg1, 2 to dg1), sod, builder)
        assertEquals(ResultCodes.VerificationResult.HASH_MISMATCH_FAILURE, builder.config.dataGroupVerification)
        // Each data group's stored and computed hash reach the verification status the result pages read.
        val hashResults = builder.config.toVerificationStatus().hashResults!!
        assertTrue(hashResults.getValue(1).isMatch)
        assertFalse(hashResults.getValue(2).isMatch)
        assertTrue(hashResults.getValue(2).storedHash!!.contentEquals(hashes[2]))
        // The SOD has no hash for group 3, which yields STORED_HASH_NOT_FOUND_FAILURE rather than
        // a mismatch.
        trusted.storeFiles(mapOf(1 to dg1, 3 to dg1), sod, builder)
        assertEquals(ResultCodes.VerificationResult.STORED_HASH_NOT_FOUND_FAILURE, builder.config.dataGroupVerification)

        // No SOD at all.
        builder = ReaderConfigBuilder()
        // A null SOD sets READ_ERROR_SOD_FAILURE both for the hashes and for the signature.
        trusted.storeFiles(mapOf(1 to dg1), null, builder)
        trusted.notifyListener(null, builder)
        assertEquals(ResultCodes.VerificationResult.READ_ERROR_SOD_FAILURE, builder.config.dataGroupVerification)
        assertEquals(ResultCodes.VerificationResult.READ_ERROR_SOD_FAILURE, builder.config.chipAuthVerification)
    }

    /**
     * Encodes a CSCA master list as CMS SignedData with the ICAO master-list content type. The
     * content is encapsulated and the signer certificate is embedded, so a reader can check the
     * signer from the bytes alone.
     */
    private fun masterList(cscas: List<X509Certificate>, signerKey: PrivateKey, signer: X509Certificate): ByteArray {
        val content = CscaMasterList(cscas.map { Certificate.getInstance(it.encoded) }.toTypedArray()).encoded
        val generator = CMSSignedDataGenerator()
        generator.addSignerInfoGenerator(JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build())
            .build(JcaContentSignerBuilder("SHA256withRSA").build(signerKey), signer))
        generator.addCertificate(X509CertificateHolder(signer.encoded))
        return generator.generate(CMSProcessableByteArray(ICAOObjectIdentifiers.id_icao_cscaMasterList, content), true).encoded
    }

    @Test
    fun trustedCertStoresFromKeyStoreAndMasterList() {
        val csca = rsaKeys(2048)
        val cscaCertificate = certificate("C=NL,CN=CSCA", "C=NL,CN=CSCA", csca.public, csca.private, true)
        val other = rsaKeys(2048)
        val otherCertificate = certificate("C=BE,CN=CSCA", "C=BE,CN=CSCA", other.public, other.private, true)
        val mlSigner = rsaKeys(2048)
        val mlSignerCertificate = certificate("C=NL,CN=CSCA", "C=NL,CN=ML Signer", mlSigner.public, csca.private, false)
        // The list holds two CSCAs, and its signer certificate is issued by the first CSCA, not by
        // the second.
        val list = masterList(listOf(cscaCertificate, otherCertificate), mlSigner.private, mlSignerCertificate)

        // Reads the master list and checks its signer against the certificate in the second
        // stream. Here that is the CSCA that issued the signer, so the list is accepted.
        val store = CertUtil.createTrustedCertStore("csca", ByteArrayInputStream(list),
            ByteArrayInputStream(cscaCertificate.encoded))
        assertEquals("csca", store.versionInfo)
        // The store keeps the certificates in the order the master list gives them.
        assertEquals(listOf(cscaCertificate, otherCertificate), store.certificates.toList())

        // A master list whose signer the given certificate did not issue is refused.
        var refused = false
        try {
            // otherCertificate did not issue the signer, so building the store must throw
            // GeneralSecurityException.
            CertUtil.createTrustedCertStore("csca", ByteArrayInputStream(list), ByteArrayInputStream(otherCertificate.encoded))
        } catch (e: GeneralSecurityException) {
            refused = true
        }
        assertTrue(refused)

        // An in-memory KeyStore loaded with null holds the two CSCAs under aliases a and b. The
        // asserts compare sets because a KeyStore does not fix the order of its entries.
        val keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("a", cscaCertificate)
            setCertificateEntry("b", otherCertificate)
        }
        assertEquals(setOf(cscaCertificate, otherCertificate), CertUtil.createTrustedCertStore("csca", keyStore).certificates.toSet())
        assertFalse(CertUtil.createTrustedCertStore("csca", keyStore).certificates.isEmpty())
    }
}
