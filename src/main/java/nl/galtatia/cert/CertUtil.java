/*
 * Builds TrustedCertStore sets of X.509 certificates from two sources. The key-store method copies
 * each distinct X.509 certificate found under the store's aliases. The master-list method parses
 * CMS signed data and checks every signer's signature against a caller-given certificate, either
 * directly or through one issuing step. Only after that does it convert the list's certificate
 * structures, using the Bouncy Castle provider from ProviderSwitcher. CMS and operator errors are
 * rethrown as GeneralSecurityException, so callers handle one failure type.
 */
package nl.galtatia.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.icao.CscaMasterList;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

import passport.ProviderSwitcher;

/**
 * Creates trusted certificate stores of CSCA certificates for passive authentication.
 */
public final class CertUtil {

    /**
     * The class has only static helpers, and the private constructor keeps it from being
     * instantiated.
     */
    private CertUtil() {
    }

    /**
     * Takes every X.509 certificate of the key store, from certificate entries and from the chains of
     * key entries.
     */
    public static TrustedCertStore createTrustedCertStore(String versionInfo, KeyStore keyStore)
            throws GeneralSecurityException {
        List<X509Certificate> certificates = new ArrayList<>();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            // For a trusted-certificate entry this is its certificate; for a key entry it is the
            // first certificate of the chain; it is null where the alias has neither.
            Certificate certificate = keyStore.getCertificate(alias);
            // contains uses Certificate.equals, which compares encodings, so a certificate stored
            // under two aliases is added once. Null and non-X.509 certificates fail instanceof and
            // are skipped.
            if (certificate instanceof X509Certificate && !certificates.contains(certificate)) {
                certificates.add((X509Certificate) certificate);
            }
        }
        // An empty key store yields an empty store, not an error.
        return new TrustedCertStore(versionInfo, certificates);
    }

    /**
     * Reads an ICAO CSCA master list (CMS signed data holding a CscaMasterList) and takes its CSCA
     * certificates. The master list signature must verify with its signer's certificate, and that
     * certificate must be the given certificate or be signed by it; otherwise this throws.
     */
    public static TrustedCertStore createTrustedCertStore(String versionInfo, InputStream masterListInputStream,
                                                          InputStream certificateInputStream)
            throws IOException, GeneralSecurityException {
        Provider provider = ProviderSwitcher.getBcProvider();
        // The caller's stream must hold one X.509 certificate, and it is the only anchor for the
        // master list signature.
        X509Certificate trustedSigner = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(certificateInputStream);
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider(provider);
        try {
            // The whole stream is buffered first because CMSSignedData is built here from a byte
            // array.
            CMSSignedData signedData = new CMSSignedData(readAll(masterListInputStream));
            Collection signers = signedData.getSignerInfos().getSigners();
            // With no signers the loop below would check nothing, so such a list is rejected
            // outright.
            if (signers.isEmpty()) {
                throw new SignatureException("Master list has no signer");
            }
            for (Object signerObject : signers) {
                SignerInformation signer = (SignerInformation) signerObject;
                // Finds the signer's certificate among the certificates embedded in the CMS, by
                // signer identifier.
                Collection matches = signedData.getCertificates().getMatches(signer.getSID());
                // When nothing is embedded, the given certificate is taken as the signer itself;
                // otherwise the first match is used.
                X509Certificate signerCertificate = matches.isEmpty()
                        ? trustedSigner
                        : converter.getCertificate((X509CertificateHolder) matches.iterator().next());
                // An embedded certificate other than the given one must be issued by it. verify
                // throws a GeneralSecurityException subtype when the signature does not check with
                // the given key, and only this one level is checked.
                if (!signerCertificate.equals(trustedSigner)) {
                    signerCertificate.verify(trustedSigner.getPublicKey(), provider);
                }
                // Checks the CMS signature with the signer certificate's key. Every signer must
                // pass, not just one of them.
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(signerCertificate))) {
                    throw new SignatureException("Master list signature does not verify");
                }
            }
            // The content is parsed only after all signers have verified, so no certificate from
            // an unchecked list is returned.
            CscaMasterList masterList = CscaMasterList.getInstance(signedData.getSignedContent().getContent());
            List<X509Certificate> certificates = new ArrayList<>();
            // Each ASN.1 certificate structure is converted to a JCA X509Certificate through the
            // Bouncy Castle provider.
            for (org.bouncycastle.asn1.x509.Certificate certificate : masterList.getCertStructs()) {
                certificates.add(converter.getCertificate(new X509CertificateHolder(certificate)));
            }
            return new TrustedCertStore(versionInfo, certificates);
        } catch (CMSException | OperatorCreationException e) {
            throw new GeneralSecurityException("Cannot read CSCA master list", e);
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream. The stream is left open for the caller to
     * close.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
