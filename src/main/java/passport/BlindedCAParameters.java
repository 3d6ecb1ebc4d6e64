package passport;

import net.sf.scuba.smartcards.CommandAPDU;
import org.jmrtd.Util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Protocol OID, key id, ephemeral public key and a prepared challenge command for chip
 * authentication; instances are not changed after construction.
 */
public class BlindedCAParameters {

    private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd");

    private final PublicKey ephemeralPublicKey;

    private final BigInteger keyId;

    private final String oid;

    private final CommandAPDU challenge;

    /**
     * Constructs blinded parameters for Chip Authentication
     *
     * @param keyId the key identifier
     * @param oid     the protocol to be executed
     * @param ephemeralPublicKey random public key
     * @param challenge           the challenge
     */
    public BlindedCAParameters(final BigInteger keyId, final String oid,
                               final PublicKey ephemeralPublicKey, final CommandAPDU challenge) {
        this.keyId = keyId;
        this.oid = oid;
        this.ephemeralPublicKey = ephemeralPublicKey;
        this.challenge = challenge;
    }

    /**
     * Constructs blinded parameters for Chip Authentication
     *
     * @param keyId the key identifier
     * @param oid     the protocol to be executed
     * @param ephemeralPublicKey random public key encoded as DER blob
     * @param challenge           the challenge
     */
    public BlindedCAParameters(final BigInteger keyId, final String oid,
                               final byte[] ephemeralPublicKey, final byte[] challenge) {
        // A missing X.509 key factory or an undecodable key is logged and the constructor throws,
        // so no object is built without an ephemeral key.
        KeyFactory factory;
        try {
            factory = KeyFactory.getInstance("X.509", Util.getBouncyCastleProvider());
        } catch (NoSuchAlgorithmException e) {
            LOGGER.log(Level.SEVERE, "Unable get X.509 deserializer", e);
            throw new IllegalStateException("Unable get X.509 deserializer", e);
        }

        this.keyId = keyId;
        this.oid = oid;
        PublicKey ephemPub = null;
        if (factory != null) {
            try {
                ephemPub = factory.generatePublic(new X509EncodedKeySpec(ephemeralPublicKey));
            } catch (InvalidKeySpecException e) {
                LOGGER.log(Level.WARNING, "Unable deserialize ephemeralPublicKey", e);
                throw new IllegalArgumentException("Unable deserialize ephemeralPublicKey", e);
            }
        }
        this.ephemeralPublicKey = ephemPub;
        // The challenge bytes are wrapped as a command once the key has been decoded.
        this.challenge = new CommandAPDU(challenge);
    }

    public CommandAPDU getChallenge() {
        return this.challenge;
    }

    public PublicKey getEphemeralPublicKey() {
        return this.ephemeralPublicKey;
    }

    public BigInteger getKeyId() {
        return this.keyId;
    }

    public String getOid() {
        return this.oid;
    }

    @Override
    public String toString() {
        return "BlindedCAParameters [keyId: " + this.keyId + ", oid: " + this.oid
                + ", ephemeralPublicKey: " + this.ephemeralPublicKey + ", challenge: " + this.challenge + "]";
    }
}
