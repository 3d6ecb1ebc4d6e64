package app.passport;

import java.security.PublicKey;

/**
 * The chip's active authentication key (DG15) with the digest and signature algorithms to use for
 * it; the algorithms are null when the chip does not name them.
 */
public class ActiveAuthKeyInfo {

    private final PublicKey publicKey;
    private final String digestAlgorithm;
    private final String signatureAlgorithm;

    public ActiveAuthKeyInfo(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm) {
        this.publicKey = publicKey;
        this.digestAlgorithm = digestAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}
