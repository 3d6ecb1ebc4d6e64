/*
 * A read step that runs active authentication and chip authentication against the session's chip
 * and records each outcome in the session's ReaderConfigBuilder. execute times the step on the
 * session's timer stack and calls the listener's onReset before the checks. It then replaces
 * session.verificationStatus with a builder opened from ReadSession2, using copies of the cached
 * data groups, the SOD and the recorded AA and CA results. Failures are recorded on the session
 * rather than thrown. A recoverable failure state is reset so that reading can go on, and the
 * listener gets the final config and timings in every case.
 */
package passport;

import org.jmrtd.lds.SODFile;
import app.passport.AaSettings;
import app.passport.ActiveAuthKeyInfo;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;
import org.jmrtd.protocol.EACCAAPDUSender;
import net.sf.scuba.util.Hex;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import net.sf.scuba.smartcards.ResponseAPDU;

class ChipVerifier implements ReadStep {

    private final DocumentType2 terminal;
    private final ChallengeHandler caChallengeSource;
    private final AccessPolicy options;
    private final AaVerifier activeAuth;
    private final ReaderSettings progress;
    private final ReadSession2 reporter;
    private final Random random;

    ChipVerifier(final DocumentType2 id,
                 final AccessPolicy options,
                 final ReaderSettings progressSettings,
                 final ReadSession2 reportFactory,
                 final ChallengeHandler challengeHandler,
                 final AaVerifier verifier,
                 final Random random) {
        this.terminal = id;
        this.options = options;
        this.progress = progressSettings;
        this.reporter = reportFactory;
        this.caChallengeSource = challengeHandler;
        this.activeAuth = verifier;
        // Any Random that is not a SecureRandom, including null, is replaced, so AA challenges
        // always come from a SecureRandom.
        this.random = random instanceof SecureRandom ? random : new SecureRandom();
    }

    /**
     * Builds a TreeMap, sorted by tag, that maps each Integer tag to the raw bytes of its
     * EncodedValue. Entries with a null value are dropped, and a null input map returns null.
     */
    private Map copyValues(Map origin) {
        if (origin == null) {
            return null;
        }
        final Map result = new TreeMap<>();
        for (final Map.Entry entry : (Set<Map.Entry>) origin.entrySet()) {
            final Integer tag = (Integer) entry.getKey();
            // A null tag fails here with a NullPointerException, before the TreeMap is touched.
            Objects.requireNonNull(tag);
            final EncodedValue value = (EncodedValue) entry.getValue();
            if (value != null) {
                result.put(tag, value.getBytes());
            }
        }
        return result;
    }

    /**
     * Runs AA and then CA as the config and the status flags allow, writing each outcome to status
     * through withAaSettings or withCaResult. It returns early on a terminal reader state, when
     * neither check is requested, or after a CA failure.
     */
    private void verifyChipAuth(final ReadSession session,
                                final AccessPolicy config,
                                final Map rawDataGroups,
                                final Collection infos,
                                final ReaderConfigBuilder status,
                                final ChallengeHandler caChallengeHandler) {
        final StopCondition initState = session.readerState;
        // A session that has already stopped skips both checks and records nothing.
        if (initState.isTerminal()) {
            return;
        }

        // neither active authentication nor chip authentication is requested
        if (!config.isFullAuthEnabled() && (!config.isCardSecurityEnabled() || (config.isCardSecurityEnabled()
                && config.isPacePreferred()))) {
            // Reached when full authentication is off and either card security is off or PACE is
            // preferred. The CA test further down uses the same card security and PACE condition.
            session.eventSink.logEvent(ProgressMessage.VERIFICATION_NO_AA_OR_EACCA);
            return;
        }
        //run an active auth, if available
        if (!config.isFullAuthEnabled() || !status.isAccessControlEnabled()) {
            // AA is not run but is recorded as present and not checked. This also happens when
            // full authentication is off but CA is still requested.
            session.eventSink.logEvent(ProgressMessage.VERIFICATION_AA_NOT_REQUESTED);
            status.withAaSettings(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED,
                    ResultCodes.VerificationResult.PRESENCE_DETECTED, null);
        } else {
            // The AA key info is looked up from a byte-array copy of the cached data groups, so
            // the step gets its own copy rather than the cache itself.
            final DocumentType2 documentType = config.getDocumentType();
            final ActiveAuthKeyInfo fullAuthSource = this.activeAuth.readAaInfo(
                    documentType, copyValues(rawDataGroups), infos, session.eventSink);
            if (fullAuthSource == null) {
                session.eventSink.logEvent(ProgressMessage.VERIFICATION_AA_NO_CONFIG);
                status.withAaSettings(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                        ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, null);
            } else {
                // When CA will also be possible and the extended length check on the AA key
                // returns true, AA is skipped and recorded as present and not checked.
                if (config.isChipAuthSupported() && config.isCardSecurityEnabled() && status.isChipAuthenticationEnabled()
                        && activeAuth.supportsExtendedLength(fullAuthSource, session.eventSink)) {
                    session.eventSink.logEvent(ProgressMessage.VERIFICATION_AA_NO_EXTENDED_LENGTH);
                    status.withAaSettings(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED,
                            ResultCodes.VerificationResult.PRESENCE_DETECTED, null);
                } else {
                    // Bytes from getCardAccessFile serve as the AA challenge when they are set.
                    byte[] rndArray = config.getCardAccessFile();
                    byte[] restrictedId = rndArray;
                    if (restrictedId == null) {
                        // no challenge configured, use a random one
                        rndArray = new byte[8];
                        // Eight bytes from the SecureRandom are used as the challenge when none is
                        // configured.
                        this.random.nextBytes(rndArray);
                        restrictedId = rndArray;
                    }

                    runActiveAuth(session, fullAuthSource, restrictedId, status);
                }
            }
        }
        //run chip auth, if requested
        if (!config.isCardSecurityEnabled() || (config.isCardSecurityEnabled() && config.isPacePreferred())) {
            session.eventSink.logEvent(ProgressMessage.VERIFICATION_EACCA_NOT_REQUESTED);
        } else if (!status.isChipAuthenticationEnabled()) {
            session.eventSink.logEvent(ProgressMessage.VERIFICATION_EACCA_NOT_PRESENT);
        } else {
            // The chip acts as the card service, and its current secure messaging wrapper is used
            // to send the public key.
            ChipAuthentication caStep = new ChipAuthentication(
                    session.chip, new EACCAAPDUSender(session.chip), session.chip.getWrapper());
            final ChipAuthentication.ChipAuthResult chipAuthResult;
            final BlindedCAParameters publicCA;
            final PrivateKey privateKey;

            // With a handler, the challenge is produced outside this class from the raw bytes of
            // data group 14. A null is passed when that group is not cached.
            if (caChallengeHandler != null) {
                // challenge supplied by the handler
                try {
                    final EncodedValue encodedValue = (EncodedValue) rawDataGroups.get(14);
                    final byte[] unhashed = encodedValue == null ? null : encodedValue.getBytes();
                    publicCA = caChallengeHandler.getCAChallenge(unhashed);
                    // This path has no private key, so every CaResult built below carries null for
                    // it.
                    privateKey = null;
                } catch (IOException ex) {
                    session.recordError(ex, false);
                    session.eventSink.logException(
                            ErrorMessage.VERIFICATION_EACCA_GET_CHALLENGE_FAILED, ex);
                    session.logger.log(Level.WARNING, ex);
                    status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                            ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, null);
                    return;
                } catch (Throwable t) {
                    // Anything other than an IOException is wrapped in an Exception so that
                    // recordError can take it, and is recorded with reason UNKNOWN instead of
                    // UNEXPECTED_EXCEPTION_FAILURE.
                    session.recordError(new Exception(t), false);
                    session.eventSink.logException(
                            ErrorMessage.VERIFICATION_EACCA_GET_CHALLENGE_FAILED, t);
                    session.logger.log(Level.WARNING, t);
                    status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                            ResultCodes.VerificationResult.UNKNOWN, null);
                    return;
                }
            } else {
                // challenge computed locally
                try {
                    // Local path: the key agreement runs with the config's cipher and agreement
                    // preferences, and any exception is recorded as a CA failure before returning.
                    chipAuthResult =
                            ChipAuthentication.authenticateWithPreferences(
                                    infos, config.getCipherPreference(), config.getAgreementPreference());
                    publicCA = chipAuthResult.getParameters();
                    privateKey = chipAuthResult.getPrivateKey();
                } catch (Exception ex) {
                    session.recordError(ex, false);
                    session.eventSink.logException(
                            ErrorMessage.VERIFICATION_EACCA_GET_CHALLENGE_FAILED, ex);
                    session.logger.log(Level.WARNING, ex);
                    status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                            ResultCodes.VerificationResult.UNKNOWN, null);
                    return;
                }
            }

            // No challenge means CA could not be prepared. It is recorded as present and not
            // checked rather than as a failure.
            if (publicCA == null) {
                status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED,
                        ResultCodes.VerificationResult.PRESENCE_DETECTED, null);
                session.eventSink.logEvent(ProgressMessage.VERIFICATION_EACCA_NO_CHALLENGE);
                return;
            }

            try {
                session.eventSink.logStringEvent(
                        ErrorMessage.VERIFICATION_EACCA_WITH_OID, publicCA.getOid());
                // Sends the ephemeral public key and then the wrapped challenge. The response is
                // stored without being checked here.
                final ResponseAPDU response = caStep.sendBlindedChallenge(publicCA);

                // The status stays PRESENT_NOT_CHECKED with reason UNKNOWN, and the response is
                // kept in the CaResult.
                status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED,
                        ResultCodes.VerificationResult.UNKNOWN,
                        new CaResult(publicCA.getKeyId(),
                                publicCA.getEphemeralPublicKey(),
                                privateKey, publicCA.getOid(), response));
                session.eventSink.logEvent(ProgressMessage.VERIFICATION_EACCA_EXECUTED);
            } catch (Exception e) {
                session.recordError(e, false);
                session.eventSink.logException(ErrorMessage.VERIFICATION_EACCA_FAILED, e);
                session.logger.log(Level.WARNING, e);
                // On a send failure the key data is still kept, and the response is null.
                status.withCaResult(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                        ResultCodes.VerificationResult.UNKNOWN,
                        new CaResult(publicCA.getKeyId(),
                                publicCA.getEphemeralPublicKey(),
                                privateKey, publicCA.getOid(), null));
            }
        }
    }

    /**
     * Performs AA with the key info's public key, digest and signature algorithms over the given
     * challenge, and stores the challenge with the response. Errors are logged and recorded as a
     * non-fatal failure and are not thrown.
     */
    private void runActiveAuth(final ReadSession session,
                               final ActiveAuthKeyInfo keyInfo,
                               final byte[] id,
                               final ReaderConfigBuilder status) {
        // The challenge is logged in hex before it is sent.
        session.eventSink.logStringEvent(ErrorMessage.VERIFICATION_AA_WITH_CHALLENGE, Hex.bytesToHexString(id));
        try {
            // Only the response bytes are kept from the AA result.
            final byte[] response = session.chip.doAA(
                    keyInfo.getPublicKey(), keyInfo.getDigestAlgorithm(), keyInfo.getSignatureAlgorithm(), id)
                    .getResponse();
            final AaSettings docAuth = new AaSettings(keyInfo, id, response);
            status.withAaSettings(ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED,
                    ResultCodes.VerificationResult.UNKNOWN, docAuth);
            session.eventSink.logEvent(ProgressMessage.VERIFICATION_AA_EXECUTED);
        } catch (final Exception e) {
            session.eventSink.logException(ErrorMessage.VERIFICATION_AA_FAILED, e);
            session.logger.log(Level.WARNING, e);
            // The key info and challenge are still recorded when AA fails, with a null response.
            final AaSettings docAuth = new AaSettings(keyInfo, id, null);
            status.withAaSettings(ResultCodes.ChipPresenceStatus.PRESENT_FAILED,
                    ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE, docAuth);
            session.recordError(e, false);
        }
    }

    @Override
    public void execute(final ReadSession session) {
        // Pushed before any work, and popped in the finally block, so the timer stack stays
        // balanced even when an exception occurs.
        session.timerStack.push(new CommandStatistics());
        session.eventSink.logEvent(ProgressMessage.VERIFICATION_START);
        session.listener.onReset();
        try {
            //Chip verification
            verifyChipAuth(session, this.options, session.dataGroupCache,
                    session.chipAuthInfoIds, session.verificationStatus,
                    this.caChallengeSource);

            // Read from the old builder before it is replaced, so the results recorded by
            // verifyChipAuth move into the new one.
            final AaSettings aaStatus = session.verificationStatus.getDocumentSource();
            final CaResult caStatus = session.verificationStatus.getCertificateStore();
            // The SOD is passed only when the session holds one, and the data groups are passed as
            // byte-array copies.
            session.verificationStatus = new ReaderConfigBuilder(this.reporter.openSession(
                    this.terminal, this.progress,
                    copyValues(session.dataGroupCache),
                    session.sodFile == null ? null : (SODFile) session.sodFile.getValue(),
                    aaStatus, caStatus));
        } catch (Exception e) {
            session.recordError(e, false);
            // A fatal state that is already set is kept as it is. Otherwise the state becomes
            // fatal with status code UNKNOWN and the error is logged once.
            if (session.readerState != StopCondition.FAILED_FATAL) {
                session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.UNKNOWN);
                session.eventSink.logException(ErrorMessage.VERIFICATION_FAILED, e);
                session.logger.log(Level.WARNING, e);
            }
        } finally {
            // A recoverable failure from this step is turned back into READING with code FINE, so
            // later steps still run.
            if (session.readerState == StopCondition.FAILED_CAN_CONTINUE) {
                session.readerState = StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);
            }
            session.eventSink.logObjectEvent(EndStatusMessage.VERIFICATION_END, session.readerState);
            // The popped statistics are tagged with the final reader state before they are turned
            // into ChipInfo.
            final ChipInfo timings = ((CommandStatistics) session.timerStack.pop())
                    .setReporter(session.readerState).toStatistics();
            // If an exception came before the replacement above, the listener gets the config from
            // the old builder.
            session.listener.onResultUpdated(session.verificationStatus.getConfig(), timings);
        }
    }
}
