package passport;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A key that is backed by a certain certificate chain.
 */
public class CertificateChainKey {
    private final PrivateKey privateKey;
    private final Certificate[] certificateChain;

    /**
     * Constructor for a certificate chain key.
     * @param privateKey the private key that corresponds with the certificate.
     * @param certificateChain the certificate chain that backs up the key.
     */
    public CertificateChainKey(PrivateKey privateKey, Certificate[] certificateChain) {
        // The key may be null; only the chain is required.
        this.privateKey = privateKey;
        if (certificateChain == null) {
            throw new IllegalArgumentException("Chain cannot be null");
        }
        // Defensive copy so later changes to the caller's array do not reach this object; the
        // certificates themselves are shared.
        this.certificateChain = new Certificate[certificateChain.length];
        System.arraycopy(certificateChain, 0, this.certificateChain, 0, certificateChain.length);
    }

    /**
     * @return the certificate chain used by this object.
     */
    public Certificate[] getCertificateChain() {
        // Returns a fresh copy each time so callers cannot alter the stored chain.
        Certificate[] result = new Certificate[certificateChain.length];
        System.arraycopy(certificateChain, 0, result, 0, certificateChain.length);
        return result;
    }

    /**
     * @return the private key for the certificate chain.
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
