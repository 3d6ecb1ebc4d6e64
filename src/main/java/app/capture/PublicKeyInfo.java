/*
 * Stores a public key as raw bytes together with its signature and digest algorithm names.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class PublicKeyInfo {
    @Nullable
    private byte[] publicKey;
    @Nullable
    private String signatureAlgorithm;
    @Nullable
    private String digestAlgorithm;

    /**
     * The array reference is kept as passed, so later writes into the caller's array change the
     * stored key.
     */
    public final void setPublicKey(@Nullable byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public final void setSignatureAlgorithm(@Nullable String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public final void setDigestAlgorithm(@Nullable String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }
}
