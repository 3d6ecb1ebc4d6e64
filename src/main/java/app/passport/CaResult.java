/*
 * Every field is final and set only by the constructor, with no null checks; each getter returns
 * the stored reference. ResultCodes keeps one instance, set through setTa and read back with
 * getChipAuthKeys.
 */
package app.passport;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;

import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * Shared secret, key pair, OID and response APDU of an authentication step.
 */

public class CaResult {
    private final BigInteger sharedSecret;
    private final PublicKey publicKey;
    /**
     * Private half of the key pair; getPrivateKey returns it as is, so any holder of this object
     * can read it.
     */
    private final PrivateKey privateKey;
    private final String oid;
    private final ResponseAPDU response;

    public CaResult(BigInteger sharedSecret,
                    PublicKey publicKey,
                    PrivateKey privateKey,
                    String oid,
                    ResponseAPDU response) {

        this.sharedSecret = sharedSecret;
        this.publicKey = publicKey;
        this.privateKey = privateKey;

        this.oid = oid;
        this.response = response;
    }

    public ResponseAPDU getResponse() {
        return response;
    }

    public BigInteger getSharedSecret() {
        return sharedSecret;
    }

    public String getOid() {
        return oid;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
