/*
 * Prepares and runs EAC Chip Authentication. The static entry points sort the chip's security
 * infos by cipher and agreement preference and pair each one with a matching public key info. For
 * each pair they do an ECDH or DH key agreement with the chip's static key, using either a freshly
 * generated key pair or a supplied PKCS#8 private key. The first pair that yields parameters wins.
 * The resulting BlindedCAParameters hold the terminal's ephemeral public key and a command already
 * wrapped under the new session keys. An instance then sends that public key and transmits the
 * wrapped command over the card service, in that order.
 */
package passport;

import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import org.jmrtd.APDULevelEACCACapable;
import org.jmrtd.Util;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.SecureMessagingWrapper;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;

public class ChipAuthentication {

    /**
     * Default used by authenticate: 3DES is preferred over AES when ordering the chip
     * authentication infos.
     */
    public static final AccessPolicy.CipherPreference DEFAULT_CIPHER_PREFERENCE
            = AccessPolicy.CipherPreference.PREFER_DESEDE_OVER_AES;

    /**
     * Default used by authenticate: ECDH infos are ordered ahead of DH ones.
     */
    public static final AccessPolicy.AgreementPreference DEFAULT_AGREEMENT_PREFERENCE
            = AccessPolicy.AgreementPreference.PREFER_ECDH_OVER_DH;

    /**
     * Bouncy Castle provider shared by every key factory and key pair generator in this class.
     */
    private static final Provider PROVIDER = Util.getBouncyCastleProvider();

    private static final Logger LOGGER = Logger.getLogger("nl.galtatia.reader");

    /**
     * APDU sender handed to EACCAProtocol.sendPublicKey.
     */
    private final APDULevelEACCACapable options;

    /**
     * Card service that transmits the pre-wrapped challenge command.
     */
    private final CardService transceiver;

    /**
     * Secure messaging wrapper in force when the public key is sent, passed to
     * EACCAProtocol.sendPublicKey.
     */
    private final SecureMessagingWrapper random;

    public ChipAuthentication(final CardService card,
                              final APDULevelEACCACapable options,
                              final SecureMessagingWrapper random) {
        this.transceiver = card;
        this.options = options;
        this.random = random;
    }

    /**
     * Computes the shared secret from the chip's public key and the terminal's private key, then
     * builds a new secure messaging wrapper from it. A GeneralSecurityException is logged and
     * returns null, so the caller can move on to the next info.
     */
    private static ChipAuthResult createParameters(final String agreementAlgorithm,
                                                   final BigInteger keyId,
                                                   final String oid,
                                                   final PublicKey sPICC,
                                                   final KeyPair keyPair) {
        final PrivateKey sk = keyPair.getPrivate();
        final PublicKey skPub = keyPair.getPublic();
        final SecureMessagingWrapper skat;
        try {
            // The oid argument selects the cipher for the new session. The 256 and true arguments
            // are passed to EACCAProtocol as given.
            skat = EACCAProtocol.restartSecureMessaging(
                    oid, EACCAProtocol.computeSharedSecret(agreementAlgorithm, sPICC, sk), 256, true);
        } catch (GeneralSecurityException gse) {
            LOGGER.log(Level.WARNING, "Exception generating CAParameters: ", gse);
            return null;
        }

        // The command is wrapped with the new wrapper, not the current one. It therefore only
        // makes sense to the chip after the chip has received the terminal's public key and
        // derived the same secret.
        final CommandAPDU caApdu =
                skat.wrap(new CommandAPDU(0, 0xB0, 0x8E, 0, 200));
        // The private key is kept next to the parameters, so a caller can later redo the key
        // derivation.
        return new ChipAuthResult(
                new BlindedCAParameters(keyId, oid, skPub, caApdu), sk);
    }

    /**
     * Returns null when the public key info or its subject key is missing, so that the loop in
     * authenticateWith tries the next candidate. It throws IllegalArgumentException for an unknown
     * or unsupported agreement algorithm and for an external key that cannot be decoded.
     */
    private static ChipAuthResult performAgreement(final byte[] externalKey,
                                                   final ChipAuthenticationPublicKeyInfo chipAuthPublicKeyInfo,
                                                   final ChipAuthenticationInfo chipAuthInfo) {
        // The OID is only used in the log messages below, and a null info gives the text "null".
        final String oid = chipAuthInfo == null ? null : chipAuthInfo.getObjectIdentifier();
        if (chipAuthPublicKeyInfo == null) {
            LOGGER.log(Level.WARNING, () -> missingPublicKeyInfoMessage(oid));
            return null;
        }

        final PublicKey sPICC = chipAuthPublicKeyInfo.getSubjectPublicKey();
        if (sPICC == null) {
            LOGGER.log(Level.WARNING, () -> nullSubjectKeyMessage(oid));
            return null;
        }

        // The value returned here is a protocol OID, not an algorithm name.
        // toKeyAgreementAlgorithm turns it into the name used by the key factory and generator,
        // and the OID itself goes on to createParameters.
        final String agreementAlgorithm = getAgreementAlgorithm(chipAuthInfo, chipAuthPublicKeyInfo);
        String agreementAlg = ChipAuthenticationInfo.toKeyAgreementAlgorithm(agreementAlgorithm);
        if (agreementAlg == null) { throw new IllegalArgumentException("Unknown agreement algorithm"); }
        if (!("ECDH".equals(agreementAlg) || "DH".equals(agreementAlg))) {
            throw new IllegalArgumentException(
                    "Unsupported agreement algorithm, expected ECDH or DH, found " + agreementAlg);
        }

        final String publicKeyAlgorithm = sPICC.getAlgorithm();
        // If the info says DH but the chip's key is an EC key, the key type wins and ECDH is used.
        // The protocol OID passed on is left unchanged.
        if ("DH".equals(agreementAlg) && publicKeyAlgorithm != null && publicKeyAlgorithm.startsWith("EC")) {
            LOGGER.log(Level.INFO, "Inconsistency between ChipAuthenticationInfo and ChipAuthenticationPublicKeyInfo");
            agreementAlg = "ECDH";
        }

        final KeyPair keyPair;
        // The generated key pair uses the domain parameters of the chip's public key, so both keys
        // lie on the same curve or group.
        if (externalKey == null) {
            // no external key given, so generate a fresh key pair
            keyPair = generateKeyPair(agreementAlg, sPICC);
            return createParameters(
                    agreementAlg, chipAuthPublicKeyInfo.getKeyId(),
                    agreementAlgorithm, sPICC, keyPair);
        } else {
            try {
                final KeyFactory kf = KeyFactory.getInstance(agreementAlg, PROVIDER);
                // The external key must be a PKCS#8 encoding of a key that matches agreementAlg.
                // Its public half is recomputed by derivePublicKey, because PKCS#8 carries only
                // the private key.
                final PrivateKey pk = kf.generatePrivate(new PKCS8EncodedKeySpec(externalKey));
                keyPair = new KeyPair(derivePublicKey(agreementAlg, pk), pk);
                return createParameters(agreementAlg,
                        chipAuthPublicKeyInfo.getKeyId(),
                        agreementAlgorithm, sPICC, keyPair);
            } catch (GeneralSecurityException gse) {
                throw new IllegalArgumentException("Could not decode private key");
            }
        }
    }

    private static String missingPublicKeyInfoMessage(final String oid) {
        return "chipAuthenticationPublicKeyInfo is null for chipAuthenticationInfo with oid " + oid;
    }

    /**
     * Returns the OID from the ChipAuthenticationInfo when there is one. Otherwise it falls back
     * to the 3DES protocol OID that matches the public key's ECDH or DH OID, and returns null for
     * any other public key OID.
     */
    private static String getAgreementAlgorithm(ChipAuthenticationInfo chipAuthInfo,
                                                ChipAuthenticationPublicKeyInfo chipAuthPubKeyInfo) {
        final String agreementAlg = chipAuthInfo == null ? null : chipAuthInfo.getObjectIdentifier();
        if (agreementAlg != null) {
            return agreementAlg;
        }
        // derive the protocol from the public key info
        final String oid = chipAuthPubKeyInfo.getObjectIdentifier();
        if (SecurityInfo.ID_PK_ECDH.equals(oid)) {
            return SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC;
        }
        if (SecurityInfo.ID_PK_DH.equals(oid)) {
            return SecurityInfo.ID_CA_DH_3DES_CBC_CBC;
        }
        return null;
    }

    /**
     * Throws IllegalStateException instead of a checked exception when the provider lacks the
     * algorithm or rejects the parameters taken from the chip's key.
     */
    private static KeyPair generateKeyPair(final String agreementAlgorithm,
                                           final PublicKey publicKey) {
        final AlgorithmParameterSpec params = getAlgorithmParams(agreementAlgorithm, publicKey);
        final KeyPairGenerator kpg;
        try {
            kpg = KeyPairGenerator.getInstance(agreementAlgorithm, PROVIDER);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException("Cannot create create EC or DH keypair generator", nsae);
        }
        try {
            kpg.initialize(params);
        } catch (InvalidAlgorithmParameterException iape) {
            throw new IllegalStateException("Cannot initialize keypair generator with controlled parameters", iape);
        }
        return kpg.generateKeyPair();
    }

    /**
     * With an info at hand, the public key info is looked up by that info's key ID. Without one,
     * it is chosen by agreement preference.
     */
    private static ChipAuthenticationPublicKeyInfo findPublicKeyInfo(final ChipAuthenticationInfo chipAuthInfo,
                                                                     final Collection ids,
                                                                     final AccessPolicy.AgreementPreference agreement) {
        return chipAuthInfo != null ?
                FileIdBuilder.findChipAuthInfo(chipAuthInfo.getKeyId(), ids) :
                FileIdBuilder.findChipAuthInfoByAgreement(ids, agreement);
    }

    private static String nullSubjectKeyMessage(final String oid) {
        return "Subject public key is null for chipAuthenticationInfo with oid " + oid;
    }

    private static AlgorithmParameterSpec getAlgorithmParams(final String keyAlg,
                                                             final PublicKey k) {
        // The casts assume the chip's key type matches keyAlg, which performAgreement enforces for
        // EC keys by switching to ECDH.
        if ("DH".equals(keyAlg)) {
            return ((DHPublicKey) k).getParams();
        }
        if ("ECDH".equals(keyAlg)) {
            return ((ECPublicKey) k).getParams();
        }
        return null;
    }

    /**
     * Convenience entry point that uses the default cipher and agreement preferences and generates
     * a fresh key pair.
     */
    public static ChipAuthResult authenticate(
            final Collection infos) {
        return authenticateWithPreferences(
                infos, DEFAULT_CIPHER_PREFERENCE, DEFAULT_AGREEMENT_PREFERENCE);
    }

    public static ChipAuthResult authenticateWithPreferences(
            final Collection infos,
            final AccessPolicy.CipherPreference cipherPreference,
            final AccessPolicy.AgreementPreference agreementPreference) {
        return authenticateWith(infos, cipherPreference, agreementPreference, null);
    }

    /**
     * Returns the first non-null result, or null when every candidate and the fallback fail. A
     * null externalKey makes each attempt generate its own key pair.
     */
    public static ChipAuthResult authenticateWith(
            final Collection infos,
            final AccessPolicy.CipherPreference cipherPreference,
            final AccessPolicy.AgreementPreference agreementPreference,
            final byte[] externalKey) {
        ChipAuthResult challenge = null;

        // Only the infos kept by filterTaInfos are tried, in the order set by sortByPreference.
        for (final ChipAuthenticationInfo chipAuthInfo : (List<ChipAuthenticationInfo>) FileIdBuilder.sortByPreference(
                FileIdBuilder.filterTaInfos(infos), cipherPreference, agreementPreference)) {
            final ChipAuthenticationPublicKeyInfo ecdhCAPublicKeyInfo = findPublicKeyInfo(
                    chipAuthInfo, infos, agreementPreference);
            challenge = performAgreement(externalKey, ecdhCAPublicKeyInfo, chipAuthInfo);
            // An exception thrown by performAgreement is not caught here, so it ends the search
            // instead of moving to the next candidate.
            if (challenge != null) {
                break;
            }
        }

        // Fallback when no info gave a result, including an empty collection: the public key info
        // is chosen by agreement preference alone, and the protocol OID is derived from it.
        if (challenge == null) {
            challenge = performAgreement(externalKey,
                    findPublicKeyInfo(null, infos, agreementPreference), null);
        }

        return challenge;
    }

    /**
     * Rebuilds the public key that belongs to a private key, using the domain parameters stored in
     * the private key. Any algorithm other than DH or ECDH throws IllegalArgumentException.
     */
    public static PublicKey derivePublicKey(final String agreementAlg,
                                            final PrivateKey sk)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        final KeyFactory keyFactory = KeyFactory.getInstance(agreementAlg, PROVIDER);
        if ("DH".equals(agreementAlg)) {
            final DHPrivateKey k = (DHPrivateKey) sk;
            final DHParameterSpec dhParams = k.getParams();
            // DH public value y = g^x mod p. For example, p = 23, g = 5 and x = 6 give 15625 mod
            // 23 = 8.
            final BigInteger pubValue = dhParams.getG().modPow(
                    k.getX(), dhParams.getP());
            return keyFactory.generatePublic(new DHPublicKeySpec(
                    pubValue, dhParams.getP(), dhParams.getG()));
        }

        if ("ECDH".equals(agreementAlg)) {
            final ECPrivateKey k = (ECPrivateKey) sk;
            final ECParameterSpec spec = k.getParams();
            final ECPoint g = k.getParams().getGenerator();
            // EC public point = s·G, computed by scalar multiplication on the private key's curve.
            final ECPoint p = Util.multiply(k.getS(), g, spec);
            return keyFactory.generatePublic(
                    new ECPublicKeySpec(p, spec));
        }

        throw new IllegalArgumentException("Unsupported agreement algorithm");
    }

    /**
     * Unpacks the parameters and sends them through sendChallenge.
     */
    public ResponseAPDU sendBlindedChallenge(final BlindedCAParameters blinded) throws CardServiceException {
        return sendChallenge(
                blinded.getKeyId(), blinded.getOid(),
                blinded.getEphemeralPublicKey(), blinded.getChallenge());
    }

    public ResponseAPDU sendChallenge(final BigInteger keyId,
                                      final String oid,
                                      final PublicKey ephemeralPublicKey,
                                      final CommandAPDU challenge) throws CardServiceException {
        // The public key must reach the chip first, so that the chip can derive the session keys
        // that the challenge command was wrapped with.
        EACCAProtocol.sendPublicKey(
                this.options, this.random, oid, keyId, ephemeralPublicKey);

        // The challenge is already wrapped, so it goes out through the raw card service, and the
        // caller receives the response unchanged.
        return this.transceiver.transmit(challenge);
    }

    /**
     * Wraps the Chip Authentication parameters and the matching private key.
     *
     * See {@link ChipAuthentication#authenticate(Collection)}
     */
    public static class ChipAuthResult {
        /**
         * Parameters produced by the key agreement, used for sending the public key and the
         * challenge.
         */
        private final BlindedCAParameters parameters;

        /**
         * Terminal's ephemeral private key matching the public key in the parameters.
         */
        private final PrivateKey privateKey;

        /**
         * Constructs authentication data generated by performing the challenge.
         *
         * @param parameters the parameters if available (maybe {@code null})
         * @param privateKey the private key
         */
        public ChipAuthResult(
                final BlindedCAParameters parameters,
                final PrivateKey privateKey) {
            this.parameters = parameters;
            this.privateKey = privateKey;
        }

        /**
         * Getter to retrieve the calculated parameters.
         *
         * @return an instance of {@link BlindedCAParameters} or {@code null}
         */
        public BlindedCAParameters getParameters() {
            return this.parameters;
        }

        public PrivateKey getPrivateKey() {
            return this.privateKey;
        }
    }
}
