package nl.galtatia.mrtd.verifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.jmrtd.Util;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

import app.passport.AaSettings;
import app.passport.ActiveAuthKeyInfo;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;
import app.passport.ResultCodes.ChipPresenceStatus;
import app.passport.ResultCodes.VerificationResult;
import mrtd.data.HashMatchInfo;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;
import net.sf.scuba.tlv.TLVUtil;
import nl.galtatia.cert.TrustedCertStore;
import passport.ErrorLogger;
import passport.FileIdBuilder;
import passport.ProviderSwitcher;
import passport.ReadSession2;
import passport.ReaderConfigBuilder;
import passport.ReaderSettings;
import passport.VerifierFactory;

/**
 * The verifier VerifierFactory loads by name: passive authentication (data group hashes against
 * the SOD, the document signer's signature over the SOD, the chain from the document signer
 * certificate to a CSCA of the trusted certificate stores), the active authentication verdict and
 * that of a chip authentication run with a local key. AsyncVerifier runs each check as its own
 * task; each sets one slot of the result.
 */
public class MRTDVerifierImpl implements ReadSession2 {

    private static final Provider provider = ProviderSwitcher.getBcProvider();

    private final Collection trustedCertStores;
    private final ErrorLogger errorLogger;

    public MRTDVerifierImpl(Collection trustedCertStores, ErrorLogger errorLogger) {
        this.trustedCertStores = trustedCertStores == null ? new ArrayList() : new ArrayList(trustedCertStores);
        this.errorLogger = errorLogger;
    }

    public static ReadSession2 getVerifierFromTrustedCertStores(Collection trustedCertStores, ErrorLogger errorLogger) {
        return new MRTDVerifierImpl(trustedCertStores, errorLogger);
    }

    private void log(Level level, Throwable e) {
        if (errorLogger != null) {
            errorLogger.log(level, e);
        }
    }

    /**
     * Runs all checks through an AsyncVerifier around this verifier, as DocumentReader does.
     */
    @Override
    public ResultCodes openSession(DocumentType2 documentType, ReaderSettings readerSettings, Map dataGroups,
                                   SODFile sod, AaSettings aaSettings, CaResult caResult) {
        return VerifierFactory.wrapVerifier(this)
                .openSession(documentType, readerSettings, dataGroups, sod, aaSettings, caResult);
    }

    /**
     * PACE-CAM is not verified here; the builder is left unchanged.
     */
    @Override
    public boolean checkAccess(CardSecurityFile cardSecurityFile, PACECAMResult paceCamResult,
                               ReaderConfigBuilder configBuilder) {
        return false;
    }

    /**
     * DS: the signer info of the SOD must verify with the document signer certificate the SOD carries.
     */
    @Override
    public void notifyListener(SODFile sod, ReaderConfigBuilder configBuilder) {
        if (sod == null) {
            configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.READ_ERROR_SOD_FAILURE);
            return;
        }
        try {
            X509Certificate dsCertificate = sod.getDocSigningCertificate();
            if (dsCertificate == null) {
                configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.SIGNATURE_FAILURE);
                return;
            }
            CMSSignedData signedData = new CMSSignedData(TLVUtil.unwrapDO(LDSFile.EF_SOD_TAG, sod.getEncoded()));
            boolean verified = !signedData.getSignerInfos().getSigners().isEmpty();
            for (Object signer : signedData.getSignerInfos().getSigners()) {
                verified &= ((SignerInformation) signer).verify(
                        new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(dsCertificate));
            }
            if (verified) {
                configBuilder.withCredentials(ChipPresenceStatus.PRESENT_SUCCEEDED, VerificationResult.SIGNATURE_CHECKED);
            } else {
                configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.SIGNATURE_FAILURE);
            }
        } catch (OperatorCreationException e) {
            log(Level.WARNING, e);
            configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE);
        } catch (CMSException e) {
            // A signature that cannot be computed or decoded does not verify.
            log(Level.WARNING, e);
            configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.SIGNATURE_FAILURE);
        } catch (Exception e) {
            log(Level.WARNING, e);
            configBuilder.withCredentials(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNEXPECTED_EXCEPTION_FAILURE);
        }
    }

    @Override
    public void cancel() {
        // AsyncVerifier cancels the running checks.
    }

    /**
     * EAC-CA: the exchange ran on the chip (ChipVerifier); its proof is the chip's answer under the
     * keys of the agreement with the DG14 key. With server-blinded parameters only the server holds
     * the terminal's private key, so the result is kept as not checked; with the private key of a
     * local exchange the answer must open under those keys to the start of DG14, which the wrapped
     * challenge reads.
     */
    @Override
    public boolean authenticate(DocumentType2 documentType, CaResult caResult, byte[] dg14,
                                ReaderConfigBuilder configBuilder) {
        if (caResult == null) {
            configBuilder.withCaResult(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.PRESENCE_DETECTED, null);
        } else if (caResult.getResponse() == null) {
            configBuilder.withCaResult(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, caResult);
        } else if (caResult.getPrivateKey() == null || dg14 == null) {
            configBuilder.withCaResult(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.UNKNOWN, caResult);
        } else {
            boolean verified;
            try {
                verified = verifyCa(caResult, dg14);
            } catch (Exception e) {
                // An answer that does not open under the agreed keys does not verify.
                log(Level.WARNING, e);
                verified = false;
            }
            configBuilder.withCaResult(verified ? ChipPresenceStatus.PRESENT_SUCCEEDED : ChipPresenceStatus.PRESENT_FAILED,
                    verified ? VerificationResult.SUCCEEDED : VerificationResult.SIGNATURE_FAILURE, caResult);
            return verified;
        }
        return false;
    }

    private static boolean verifyCa(CaResult caResult, byte[] dg14) throws GeneralSecurityException, IOException {
        // ChipVerifier keeps the key id in the CaResult's first slot.
        ChipAuthenticationPublicKeyInfo keyInfo = FileIdBuilder.findChipAuthInfo(caResult.getSharedSecret(),
                new DG14File(new ByteArrayInputStream(dg14)).getSecurityInfos());
        if (keyInfo == null) {
            return false;
        }
        PublicKey chipKey = keyInfo.getSubjectPublicKey();
        byte[] secret = EACCAProtocol.computeSharedSecret(chipKey.getAlgorithm().startsWith("EC") ? "ECDH" : "DH",
                chipKey, caResult.getPrivateKey());
        SecureMessagingWrapper wrapper = EACCAProtocol.restartSecureMessaging(caResult.getOid(), secret, 256, true);
        // The challenge ChipAuthentication wrapped (READ BINARY of DG14, 200 bytes) takes the first counter value.
        wrapper.wrap(new CommandAPDU(0, 0xB0, 0x8E, 0, 200));
        ResponseAPDU answer = wrapper.unwrap(caResult.getResponse());
        return answer.getSW() == 0x9000
                && Arrays.equals(answer.getData(), Arrays.copyOf(dg14, Math.min(200, dg14.length)));
    }

    /**
     * HT: every data group handed in (those the SOD lists) must hash to the SOD's stored hash. Each data group's
     * stored and computed hash go with the verdict, those of the SOD's groups not read with no computed hash.
     */
    @Override
    public void storeFiles(Map dataGroups, SODFile sod, ReaderConfigBuilder configBuilder) {
        if (sod == null) {
            configBuilder.withFileLengths(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.READ_ERROR_SOD_FAILURE, null);
            return;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(sod.getDigestAlgorithm(), provider);
        } catch (Exception e) {
            log(Level.WARNING, e);
            configBuilder.withFileLengths(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, null);
            return;
        }
        if (dataGroups == null || dataGroups.isEmpty()) {
            configBuilder.withFileLengths(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.UNKNOWN, null);
            return;
        }
        Map storedHashes = sod.getDataGroupHashes();
        Map hashes = new TreeMap();
        VerificationResult result = VerificationResult.ALL_HASHES_MATCH;
        for (Object entry : dataGroups.entrySet()) {
            Object tag = ((Map.Entry) entry).getKey();
            byte[] computed = digest.digest((byte[]) ((Map.Entry) entry).getValue());
            byte[] stored = (byte[]) storedHashes.get(tag);
            hashes.put(tag, new HashMatchInfo(stored, computed));
            if (stored == null) {
                result = VerificationResult.STORED_HASH_NOT_FOUND_FAILURE;
            } else if (!Arrays.equals(stored, computed) && result == VerificationResult.ALL_HASHES_MATCH) {
                result = VerificationResult.HASH_MISMATCH_FAILURE;
            }
        }
        // A data group the SOD lists but the read left out (DG3/DG4 without terminal authentication, images not asked
        // for) goes with its stored hash and none computed, unknown on the result page; the verdict is over the rest.
        for (Object tag : storedHashes.keySet()) {
            if (!hashes.containsKey(tag)) {
                hashes.put(tag, new HashMatchInfo((byte[]) storedHashes.get(tag), null));
            }
        }
        configBuilder.withFileLengths(result == VerificationResult.ALL_HASHES_MATCH
                ? ChipPresenceStatus.PRESENT_SUCCEEDED : ChipPresenceStatus.PRESENT_FAILED, result, hashes);
    }

    /**
     * AA: the chip's response must be its signature over the challenge with the DG15 key (ISO 9796-2
     * with message recovery for RSA, ECDSA for EC keys).
     */
    @Override
    public boolean readFile(DocumentType2 documentType, AaSettings aaSettings, ReaderConfigBuilder configBuilder) {
        if (aaSettings == null || aaSettings.getChallenge() == null) {
            configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.PRESENCE_DETECTED, aaSettings);
            return false;
        }
        ActiveAuthKeyInfo keyInfo = aaSettings.getKeyInfo();
        if (keyInfo == null || keyInfo.getPublicKey() == null || aaSettings.getResponse() == null) {
            configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, aaSettings);
            return false;
        }
        try {
            boolean verified = verifyAa(keyInfo, aaSettings.getChallenge(), aaSettings.getResponse());
            if (verified) {
                configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_SUCCEEDED, VerificationResult.SUCCEEDED, aaSettings);
            } else {
                configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.SIGNATURE_FAILURE, aaSettings);
            }
            return verified;
        } catch (NoSuchAlgorithmException e) {
            log(Level.WARNING, e);
            configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE, aaSettings);
        } catch (UnsupportedOperationException e) {
            log(Level.WARNING, e);
            configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNSUPPORTED_KEY_TYPE_FAILURE, aaSettings);
        } catch (Exception e) {
            // A response that does not decode as a signature does not verify.
            log(Level.WARNING, e);
            configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.SIGNATURE_FAILURE, aaSettings);
        }
        return false;
    }

    private static boolean verifyAa(ActiveAuthKeyInfo keyInfo, byte[] challenge, byte[] response)
            throws GeneralSecurityException, IOException {
        PublicKey publicKey = keyInfo.getPublicKey();
        String algorithm = publicKey.getAlgorithm();
        String signatureAlgorithm = keyInfo.getSignatureAlgorithm();
        if (signatureAlgorithm == null) {
            throw new NoSuchAlgorithmException("No AA signature algorithm for " + algorithm + " key");
        }
        Signature signature = Signature.getInstance(signatureAlgorithm, provider);
        signature.initVerify(publicKey);
        if ("RSA".equals(algorithm)) {
            // The recoverable part M1 is recovered from the response; the challenge is M2.
            Cipher rsa = Cipher.getInstance("RSA/NONE/NoPadding", provider);
            rsa.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] plain = rsa.doFinal(response);
            if ((plain[plain.length - 1] & 0xFF) == 0xCC) {
                // A hash other than SHA-1 is named in the two-byte trailer (ICAO 9303-11, ISO/IEC 10118-3 ids):
                // the hash of M1 and the challenge stands before it.
                MessageDigest digest = MessageDigest.getInstance(trailerDigest(plain[plain.length - 2] & 0xFF), provider);
                int end = plain.length - 2;
                digest.update(Util.recoverMessage(digest.getDigestLength(), plain));
                digest.update(challenge);
                return Arrays.equals(digest.digest(), Arrays.copyOfRange(plain, end - digest.getDigestLength(), end));
            }
            int digestLength = MessageDigest.getInstance(keyInfo.getDigestAlgorithm(), provider).getDigestLength();
            signature.update(Util.recoverMessage(digestLength, plain));
            signature.update(challenge);
            return signature.verify(response);
        }
        if ("EC".equals(algorithm) || "ECDSA".equals(algorithm)) {
            signature.update(challenge);
            if (signatureAlgorithm.toUpperCase().contains("PLAIN")) {
                return signature.verify(response);
            }
            // The chip answers with plain r || s; a DER signature algorithm needs the DER form.
            int half = response.length / 2;
            ASN1EncodableVector rs = new ASN1EncodableVector();
            rs.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(response, 0, half))));
            rs.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(response, half, response.length))));
            return signature.verify(new DERSequence(rs).getEncoded());
        }
        throw new UnsupportedOperationException("Unsupported AA key type " + algorithm);
    }

    /** A trailer naming no hash of ICAO 9303-11's AA (a response of another key, say) is no signature. */
    private static String trailerDigest(int hashId) throws SignatureException {
        switch (hashId) {
            case 0x33: return "SHA-1";
            case 0x34: return "SHA-256";
            case 0x35: return "SHA-512";
            case 0x36: return "SHA-384";
            case 0x38: return "SHA-224";
            default: throw new SignatureException("Unknown ISO/IEC 9796-2 trailer hash " + hashId);
        }
    }

    /**
     * CS: a PKIX path from the document signer certificate to a CSCA certificate of the trusted
     * certificate stores. The chain (document signer first, CSCA last) goes with the verdict.
     */
    @Override
    public void finishSession(SODFile sod, ReaderConfigBuilder configBuilder) {
        Set anchors = new HashSet();
        List certificates = new ArrayList();
        for (Object store : trustedCertStores) {
            if (store instanceof TrustedCertStore) {
                for (X509Certificate certificate : ((TrustedCertStore) store).getCertificates()) {
                    anchors.add(new TrustAnchor(certificate, null));
                    certificates.add(certificate);
                }
            }
        }
        if (anchors.isEmpty()) {
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, null);
            return;
        }
        X509Certificate dsCertificate = sod == null ? null : sod.getDocSigningCertificate();
        if (dsCertificate == null) {
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.COULD_NOT_BUILD_CHAIN_FAILURE, null);
            return;
        }
        try {
            dsCertificate.checkValidity();
        } catch (CertificateExpiredException e) {
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_FAILED, VerificationResult.CERTIFICATE_EXPIRED, null);
            return;
        } catch (GeneralSecurityException e) {
            log(Level.FINE, e);
        }
        try {
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(dsCertificate);
            PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
            parameters.setRevocationEnabled(false);
            certificates.addAll(sod.getDocSigningCertificates());
            parameters.addCertStore(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(certificates), provider));
            PKIXCertPathBuilderResult result =
                    (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX", provider).build(parameters);
            List chain = new ArrayList(result.getCertPath().getCertificates());
            chain.add(result.getTrustAnchor().getTrustedCert());
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_SUCCEEDED, VerificationResult.FOUND_A_CHAIN_SUCCEEDED, chain);
        } catch (CertPathBuilderException e) {
            log(Level.FINE, e);
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.COULD_NOT_BUILD_CHAIN_FAILURE, null);
        } catch (Exception e) {
            log(Level.WARNING, e);
            configBuilder.withDataGroups(ChipPresenceStatus.PRESENT_FAILED,
                    VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, null);
        }
    }
}
