/*
 * Runs the access steps that come after basic access: a check of active authentication, then chip
 * authentication (EAC-CA) and terminal authentication (EAC-TA) when the policy allows them. EAC-CA
 * tries the chip's key infos in configured cipher and agreement order and stops at the first
 * result; that result is passed into EAC-TA. EAC-TA picks terminal credentials by the CA
 * references in the chip's CVCA file and runs with either the BAC document number or the PACE
 * result. When EAC-TA succeeds, the unreadable data groups are added to presentDataGroups so
 * FeatureDetectionStep reads them; SecInfoReader must have set both lists first.
 */
package passport;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.jmrtd.BACKeySpec;
import org.jmrtd.lds.CVCAFile;
import org.jmrtd.cert.CVCPrincipal;
import org.jmrtd.cert.CardVerifiableCertificate;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;
import app.passport.AccessConfig;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

class SecondaryAccessControl implements ReadStep {
    private final DocumentType2 protocol;
    private final AccessPolicy config;
    private final AccessKeySpec accessKeySpec;
    private final List listedInfos;
    private final AaVerifier secureHandler;

    SecondaryAccessControl(DocumentType2 protocol, AccessPolicy config, AccessKeySpec accessKeySpec, List listedInfos, AaVerifier secureHandler) {
        this.protocol = protocol;
        this.config = config;
        this.accessKeySpec = accessKeySpec;
        this.listedInfos = listedInfos;
        this.secureHandler = secureHandler;
    }

    /**
     * Returns null when the state is already terminal, when there are no security infos, or when
     * every key info fails.
     */
    private EACCAResult runEacca(ReadSession session, AccessPolicy config, Collection chipAuthenticationInfos, ReaderConfigBuilder verificationStatus) {
        EACCAResult eaccaResult = null;
        if (session.readerState.isTerminal()) {
            return eaccaResult;
        }
        if (chipAuthenticationInfos == null) {
            session.eventSink.logEvent(ProgressMessage.SECONDARY_ACCESS_CONTROL_EACCA_NO_SEC_INFO);
            return eaccaResult;
        }
        // Filters the infos and orders them by the configured cipher, then agreement, preference,
        // so the most preferred key is tried first.
        List taInfos = FileIdBuilder.sortByPreference(FileIdBuilder.filterTaInfos(chipAuthenticationInfos), config.getCipherPreference(), config.getAgreementPreference());
        for (ChipAuthenticationInfo taInfo : (List<ChipAuthenticationInfo>) taInfos) {
            // An attempt is made only when this check on the full info set returns non-null; the
            // loop ends at the first non-null result.
            if (ChipAuthentication.authenticate(chipAuthenticationInfos) != null) {
                eaccaResult = this.tryEaccaKey(session, taInfo, chipAuthenticationInfos, verificationStatus);
            }
            if (eaccaResult != null) break;
        }
        return eaccaResult;
    }

    /**
     * Finds the public key info whose key id matches this info. Any failure returns null and
     * records the CA result as failed on the given builder.
     */
    private EACCAResult tryEaccaKey(ReadSession session, ChipAuthenticationInfo taInfo, Collection chipAuthInfos, ReaderConfigBuilder verificationStatus) {
        BigInteger tempKeyId = taInfo.getKeyId();
        ChipAuthenticationPublicKeyInfo chipAuthInfo = FileIdBuilder.findChipAuthInfo(tempKeyId, chipAuthInfos);
        if (chipAuthInfo == null) {
            // A missing key id is logged as the text <null>.
            session.eventSink.logStringEvent(ErrorMessage.SECONDARY_ACCESS_CONTROL_EACCA_NO_KEY, tempKeyId == null ? "<null>" : tempKeyId.toString());
            verificationStatus.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, null);
            return null;
        }
            String oid = taInfo.getObjectIdentifier();
            String keyAgreement = chipAuthInfo.getObjectIdentifier();
            PublicKey publicKey = chipAuthInfo.getSubjectPublicKey();
        try {
           EACCAResult eaccaResult = session.chip.doEACCA(tempKeyId, oid, keyAgreement, publicKey);
            return eaccaResult;
        }
        catch (Exception e) {
            session.eventSink.logException(ErrorMessage.SECONDARY_ACCESS_CONTROL_EACCA_FAILED, e);
            // The false flag keeps a card status error from being fatal; only a lost connection
            // ends the session here.
            session.recordError(e, false);
            session.logger.log(Level.WARNING, e);
            verificationStatus.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.UNKNOWN, null);
            return null;
        }
    }

    private void runEacta(ReadSession session, AccessKeySpec accessKey, EACCAResult eaccaResult, Collection chipAuthInfos, AuthResultBuilder accessResults) {
        this.runEactaCerts(session, eaccaResult, chipAuthInfos, accessKey, this.listedInfos, accessResults);
    }

    /**
     * Failures here are logged but never passed to recordError, so a failed terminal
     * authentication leaves the reader state unchanged.
     */
    private void runEactaCerts(ReadSession session, EACCAResult eaccaResult, Collection chipAuthInfos, AccessKeySpec accessKey, List credentialStores, AuthResultBuilder accessResults) {
        EACTAResult eactaResult;
        if (session.readerState.isTerminal()) {
            return;
        }
        CVCAFile cvcaFile = null;
        try {
            // A failed CVCA read is logged and the method goes on with the fallback principal
            // below.
            EncodedValue cvcaData = PassportUtils.readCvcaFile(session.chip, chipAuthInfos);
            if (cvcaData != null) {
                cvcaFile = (CVCAFile)cvcaData.getValue();
            }
        }
        catch (Exception e) {
            session.eventSink.logException(ErrorMessage.SECONDARY_ACCESS_CONTROL_EACTA_FAILED, e);
            session.logger.log(Level.WARNING, e);
        }
        try {
            ArrayList<CVCPrincipal> terminalCertificatesList = new ArrayList<CVCPrincipal>();
            if (cvcaFile != null) {
                CVCPrincipal caReference = cvcaFile.getCAReference();
                if (caReference != null) {
                    terminalCertificatesList.add(caReference);
                }
                CVCPrincipal altCaReference = cvcaFile.getAltCAReference();
                if (altCaReference != null) {
                    terminalCertificatesList.add(altCaReference);
                }
            }
            if (terminalCertificatesList.isEmpty()) {
                session.eventSink.logEvent(ProgressMessage.SECONDARY_ACCESS_CONTROL_EACTA_NO_CVCA);
                // Without any CA reference from the chip, a fixed principal is used, so the
                // credential stores are still searched once.
                terminalCertificatesList.add(new CVCPrincipal("UTTEST00001"));
            }
            for (CVCPrincipal terminalCertificateDescription : terminalCertificatesList) {
                CertificateChainKey credentialKey = CvcaCredentialLoader.loadCredentialsFromStores(terminalCertificateDescription, credentialStores);
                // A reference with no stored credentials is skipped and the next one is tried.
                if (credentialKey == null) continue;
                PrivateKey terminalKey = credentialKey.getPrivateKey();
                Certificate[] certStoreChain = credentialKey.getCertificateChain();
                List parsedTerminalCertificatesList = new ArrayList(certStoreChain.length);
                // Each certificate of the chain is handed to the chip as a card verifiable
                // certificate, in chain order.
                for (Certificate cert : certStoreChain) {
                    // A certificate of another type throws here; the outer catch then ends the
                    // whole search, and no later reference is tried.
                    parsedTerminalCertificatesList.add((CardVerifiableCertificate) cert);
                }
                // BAC is checked before PACE: with BAC done the document number from the access
                // key is used, otherwise the PACE result is used.
                if (accessResults.isBacComplete()) {
                    String docNumber = ((BACKeySpec)accessKey).getDocumentNumber();
                    eactaResult = session.chip.doEACTA(terminalCertificateDescription, parsedTerminalCertificatesList, terminalKey, null, eaccaResult, docNumber);
                    // Success is recorded once doEACTA returns without throwing, and the break
                    // stops after the first reference that worked.
                    accessResults.withEactaResult(AccessConfig.PresenceState.PRESENT_SUCCEEDED, AccessConfig.ResultReason.SUCCEEDED, eactaResult);
                    break;
                }
                // Without BAC or a successful PACE, this reference cannot be used and the next one
                // is tried.
                if (!accessResults.isPaceSuccessful()) continue;
                PACEResult paceResult = accessResults.getPaceResult();
                eactaResult = session.chip.doEACTA(terminalCertificateDescription, parsedTerminalCertificatesList, terminalKey, null, eaccaResult, paceResult);
                accessResults.withEactaResult(AccessConfig.PresenceState.PRESENT_SUCCEEDED, AccessConfig.ResultReason.SUCCEEDED, eactaResult);
                break;
            }
        }
        catch (Exception e) {
            session.eventSink.logException(ErrorMessage.SECONDARY_ACCESS_CONTROL_EACTA_EXCEPTION, e);
            session.logger.log(Level.WARNING, e);
        }
    }

    @Override
    public void execute(ReadSession session) {
        session.eventSink.logEvent(ProgressMessage.SECONDARY_ACCESS_CONTROL_START);
        this.secureHandler.checkAa(this.protocol, session.comDataGroups, session.chipAuthInfoIds, session.accessResults);
        EACCAResult eaccaResult = null;
        // EAC-CA runs only when both card security and the PACE preference are enabled; otherwise
        // the CA result is left unchanged and EAC-TA gets a null result.
        if (this.config.isCardSecurityEnabled() && this.config.isPacePreferred()) {
            eaccaResult = this.runEacca(session, this.config, session.chipAuthInfoIds, session.verificationStatus);
            if (eaccaResult == null) {
                session.verificationStatus.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, null);
            } else {
                CaResult eaccaStatus = new CaResult(eaccaResult.getKeyId(), eaccaResult.getPCDPublicKey(), eaccaResult.getPCDPrivateKey(), null, null);
                // A CA result is stored as present but not yet checked, holding the key id and the
                // terminal-side key pair from EAC-CA.
                session.verificationStatus.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED, ResultCodes.VerificationResult.UNKNOWN, eaccaStatus);
            }
        }
        // EAC-TA needs an ICAO document, a complete EAC-TA status on the access results, at least
        // one credential store and chip authentication enabled.
        if (DocumentType2.ICAO_MRTD.equals(this.protocol) && session.accessResults.isEactaComplete() && this.listedInfos != null && !this.listedInfos.isEmpty() && this.config.isChipAuthEnabled()) {
            this.runEacta(session, this.accessKeySpec, eaccaResult, session.chipAuthInfoIds, session.accessResults);
            if (AccessConfig.PresenceState.PRESENT_SUCCEEDED.equals(session.accessResults.getEactaStatus())) {
                // Only a successful EAC-TA makes the data groups that need it readable in
                // FeatureDetectionStep.
                session.presentDataGroups.addAll(session.unreadableDataGroups);
            }
        }
        session.eventSink.logObjectEvent(EndStatusMessage.SECONDARY_ACCESS_CONTROL_END, session.readerState);
    }
}
