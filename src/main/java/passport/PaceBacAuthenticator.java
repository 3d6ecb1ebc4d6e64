/*
 * Runs primary access control for a chip read. It reads the card access file to find PACE
 * parameters, attempts PACE when extended access is enabled, and selects the applet. It then falls
 * back to BAC or BAP, and finally to a second PACE attempt when the earlier steps left the outcome
 * open. Each stage writes a PACE or BAC status and reason into the session's result builder, and
 * later stages read those statuses back to decide whether to run. Any stage may move the shared
 * reader state to a fatal value, and each attempt pushes a statistics timer, pops it in a finally
 * block and reports to the session listener.
 */
package passport;

import passport.bac.BapKeySpec;
import org.jmrtd.CardServiceProtocolException;
import org.jmrtd.BACKeySpec;
import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.PACEKeySpec;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.protocol.PACECAMResult;
import app.passport.AccessConfig;
import app.passport.AccessConfig.ResultReason;
import app.passport.AccessControlType2;

import java.util.logging.Level;

import lombok.SneakyThrows;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Each instance holds a fixed policy, key and listener; execute is its only public method and the
 * only way into the private stages below.
 */
class PaceBacAuthenticator implements ReadStep {

  private final AccessPolicy config;
  private final AccessKeySpec keySpec;
  /**
   * Used only for the CAM access check; the per-attempt key and statistics callbacks go to the
   * session's listener instead.
   */
  private final ReadSession2 listener;

  PaceBacAuthenticator(AccessPolicy config, AccessKeySpec keySpec, ReadSession2 listener) {
    this.config = config;
    this.keySpec = keySpec;
    this.listener = listener;
  }

  /**
   * Outcome of reading the card access file: the chosen PACE parameters, set only with SUPPORTED,
   * plus what is known about PACE support.
   */
  private static class PaceSupport {

    public enum SupportStatus {
      /**
       * Means the card access file read returned nothing at all; applyPaceSupport records no PACE
       * result for it.
       */
      UNKNOWN,
      SUPPORTED,
      NOT_SUPPORTED
    }

    private final PACEInfo info;
    private final SupportStatus support;

    public PaceSupport(PACEInfo info, SupportStatus support) {
      this.info = info;
      this.support = support;
    }
  }

  /**
   * Returns null when the read has already ended, and otherwise a support status; only a
   * successful lookup of matching parameters gives SUPPORTED.
   */
  private PaceSupport probePace(
      ReadSession session,
      AccessPolicy.MappingPreference mappingPreference,
      AccessPolicy.AgreementPreference chipAuthAgreement) {
    if (session.readerState.isTerminal()) {
      return null;
    }
    try {
      EncodedValue cardAccessFile =
          PassportUtils.readCardAccessFile(session.chip, session.readerState, session.eventSink);
      // No read result means no answer about PACE, so support stays unknown instead of being
      // marked unsupported.
      if (cardAccessFile == null) {
        return new PaceSupport(null, PaceSupport.SupportStatus.UNKNOWN);
      }
      CardAccessFile cf = (CardAccessFile) cardAccessFile.getValue();
      // The file was read but holds no parsed value, which counts as no PACE.
      if (cf == null) {
        return new PaceSupport(null, PaceSupport.SupportStatus.NOT_SUPPORTED);
      }
      // Picks the PACEInfo that matches the configured mapping and chip authentication agreement
      // preferences; if none matches, PACE cannot be used under this policy.
      PACEInfo info =
          FileIdBuilder.findPaceInfo(cf.getSecurityInfos(), mappingPreference, chipAuthAgreement);
      if (info == null) {
        session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_PACE_NO_INFO);
        return new PaceSupport(null, PaceSupport.SupportStatus.NOT_SUPPORTED);
      }
      return new PaceSupport(info, PaceSupport.SupportStatus.SUPPORTED);
    } catch (Exception e) {
      session.eventSink.logException(
          ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_SUPPORT_FAILED, e);
      return new PaceSupport(null, PaceSupport.SupportStatus.NOT_SUPPORTED);
    }
  }

  private PACEInfo applyPaceSupport(
      ReadSession session, AuthResultBuilder paceBacResultBuilder) {
    PaceSupport support;
    // Probing locks this instance, so concurrent calls on one authenticator do not interleave
    // their card access file reads.
    synchronized (this) {
      support = probePace(
          session,
          config.getMappingPreference(),
          config.getChipAuthAgreementPreference());
    }
    // Null only when the reader state was already terminal; nothing is recorded then.
    if (support == null) {
      return null;
    }
    // UNKNOWN matches neither case, so the builder keeps whatever PACE status it had, and null
    // info is returned.
    switch (support.support) {
      case SUPPORTED:
        paceBacResultBuilder.withPaceResult(
            AccessConfig.PresenceState.PRESENT_NOT_PERFORMED,
            ResultReason.PRESENCE_DETECTED,
            keySpec,
            support.info,
            null);
        break;
      case NOT_SUPPORTED:
        paceBacResultBuilder.withPaceResult(
            AccessConfig.PresenceState.NOT_PRESENT,
            ResultReason.NOT_SUPPORTED,
            keySpec,
            null,
            null);
        break;
    }
    // Null for every status except SUPPORTED; this value is later passed to performPace as its
    // parameters.
    return support.info;
  }

  /**
   * Returns the PACE result on success, and null both when the read had already ended and when
   * PACE failed; callers tell these apart by the PACE status left in the builder.
   */
  private PACEResult performPace(
      ReadSession session,
      AccessPolicy config,
      PACEInfo paceInfo,
      AccessKeySpec keySpec,
      AuthResultBuilder paceBacResultBuilder) {
    if (session.readerState.isTerminal()) {
      return null;
    }
    try {
      // The object identifier and parameter spec both come from the probed PACEInfo; with null
      // info the call fails inside this try and is handled as a PACE failure below.
      PACEResult paceResult =
          session.chip.doPACE(
              keySpec, paceInfo.getObjectIdentifier(), PACEInfo.toParameterSpec(paceInfo.getParameterId()), paceInfo.getParameterId());
      paceBacResultBuilder.withPaceResult(
          AccessConfig.PresenceState.PRESENT_SUCCEEDED,
          ResultReason.SUCCEEDED,
          keySpec,
          paceInfo,
          paceResult);
      return paceResult;
    } catch (Exception e) {
      // A terminal state at this point is treated as an unexpected failure and made fatal; any
      // other failure is recorded as insufficient credentials.
      session.recordError(e, false);
      if (session.readerState.isTerminal()) {
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED_UNEXPECTEDLY, e);
        session.logger.log(Level.WARNING, e);
        paceBacResultBuilder.withPaceResult(
            AccessConfig.PresenceState.PRESENT_FAILED,
            ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
            keySpec,
            paceInfo,
            null);
        // fatal
        if (!StopCondition.FAILED_FATAL.equals(session.readerState)) {
          session.readerState =
              StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
        }
      } else {
        // error but not fatal (yet)
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED_ACCESS_DENIED, e);
        session.logger.log(Level.FINE, e);
        paceBacResultBuilder.withPaceResult(
            AccessConfig.PresenceState.PRESENT_FAILED,
            ResultReason.INSUFFICIENT_CREDENTIALS,
            keySpec,
            paceInfo,
            null);
        // With active auth enabled a PACE access failure is left recoverable so the BAC fallback
        // can run; without it, or with a key that is not the MRZ's (a CAN has no BAC to fall back
        // on), the failure is fatal at once.
        if (config.isActiveAuthEnabled() && !(keySpec instanceof PACEKeySpec && ((PACEKeySpec) keySpec).getKeyReference() != 1)) {
          session.readerState =
              StopCondition.FAILED_CAN_CONTINUE.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
        } else {
          session.readerState =
              StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
        }
      }

      return null;
    }
  }

  /**
   * Runs BAC or BAP with the given key and records the outcome in the builder; the reader state is
   * changed here only on a terminal failure, and authenticate's finally block judges the rest.
   */
  private void performBac(
      ReadSession session,
      AccessKeySpec keySpec,
      AuthResultBuilder paceBacResultBuilder) {
    // The key type is checked before the terminal check, so an unsuitable key throws even when the
    // read has already ended.
    if (! (keySpec instanceof BACKeySpec || keySpec instanceof BapKeySpec)) {
      throw new IllegalArgumentException(
          "Unsupported key, was expecting BAC or BAP key spec");
    }
    if (session.readerState.isTerminal()) {
      return;
    }
    try {
      BACResult bacResult = session.chip.doBAC(keySpec);
      paceBacResultBuilder.withBacResult(
          AccessConfig.PresenceState.PRESENT_SUCCEEDED,
          ResultReason.SUCCEEDED,
          keySpec,
          bacResult);
    } catch (Exception e) {
      session.recordError(e, false);
      if (session.readerState.isTerminal()) {
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_BAC_FAILED_UNEXPECTEDLY, e);
        session.logger.log(Level.WARNING, e);
        paceBacResultBuilder.withBacResult(
            AccessConfig.PresenceState.PRESENT_FAILED,
            ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
            keySpec,
            null);
        // fatal
        session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.TAG_LOST);
      } else {
        // error but not fatal (yet)
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_BAC_FAILED_ACCESS_DENIED, e);
        session.logger.log(Level.FINE, e);
        // A protocol exception raised at step 1 is recorded as BAC not supported rather than as
        // wrong credentials.
        if (e instanceof CardServiceProtocolException) {
          CardServiceProtocolException ae = (CardServiceProtocolException) e;
          if (ae.getStep() == 1) {
            paceBacResultBuilder.withBacResult(
                AccessConfig.PresenceState.PRESENT_FAILED,
                ResultReason.NOT_SUPPORTED,
                keySpec,
                null);
            return;
          }
        }
        // Every other non-terminal failure is recorded as insufficient credentials.
        paceBacResultBuilder.withBacResult(
            AccessConfig.PresenceState.PRESENT_FAILED,
            ResultReason.INSUFFICIENT_CREDENTIALS,
            keySpec,
            null);
      }
    }
  }

  /**
   * Checks run in order and the first match decides; most cases that rule BAC out also record a
   * BAC status so the result shows why BAC did not run.
   */
  private boolean shouldTryBac(
      ReadSession session,
      AccessKeySpec keySpec,
      AccessPolicy config,
      AuthResultBuilder paceBacResultBuilder) {

    // With active auth disabled, BAC is recorded as replaced by another control and skipped.
    if (!config.isActiveAuthEnabled()) {
      paceBacResultBuilder.withBacResult(
          AccessConfig.PresenceState.UNKNOWN,
          ResultReason.USING_ALTERNATIVE_CONTROL,
          keySpec,
          null);
      return false;
    }

    // A successful PACE makes BAC unnecessary, and it is recorded the same way.
    if (paceBacResultBuilder.isPaceSuccessful()) {
        paceBacResultBuilder.withBacResult(
            AccessConfig.PresenceState.UNKNOWN,
            ResultReason.USING_ALTERNATIVE_CONTROL,
            keySpec,
            null);
        return false;
    }

    // With extended access enabled and SOD reading disabled, BAC is not attempted.
    if (config.isExtendedAccessEnabled() && !config.isSodReadEnabled()) {
      // Returns without writing any BAC result, so the BAC status stays as it was.
      return false;
    }

    // If this isn't PACE with MRZ key, fail.
    if (keySpec instanceof PACEKeySpec) {
      PACEKeySpec paceKeySpec = (PACEKeySpec) keySpec;
      // A PACE key with any reference other than 1 is never used for BAC, so false is returned
      // whether or not the state changes.
      if (paceKeySpec.getKeyReference() != 1) {
        // A read that already ended fatally (the card gone, TAG_LOST) keeps its end: the key was never tried.
        if (!paceBacResultBuilder.isPaceComplete() && !StopCondition.FAILED_FATAL.equals(session.readerState)) {
          session.readerState =
              StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
        }
        return false;
      }
    }

    // If BAC is not enabled, check whether EF.COM can be read without it.
    if (!config.isBacEnabled()) {
      try {
        // A successful read of EF.COM (0x011E) means BAC is not required.
        session.chip.getInputStream((short) 0x011e, 223).read();
        // The chip answered without BAC, so BAC is recorded as absent and skipped.
        session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_BAC_NOT_SUPPORTED);
        paceBacResultBuilder.withBacResult(
            AccessConfig.PresenceState.NOT_PRESENT,
            ResultReason.NOT_SUPPORTED,
            keySpec,
            null);
        return false;
      } catch (Exception e) {
        // A failed read is taken to mean the file needs BAC, so BAC is still attempted and true is
        // returned despite the error.
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_CANNOT_READ_COM_WITHOUT_BAC, e);
        session.recordError(e, false);
        paceBacResultBuilder.withBacResult(
            AccessConfig.PresenceState.PRESENT_NOT_PERFORMED,
            ResultReason.INSUFFICIENT_CREDENTIALS,
            keySpec,
            null);
        return true;
      }
    }

    // BAC is enabled and no earlier rule applied.
    return true;
  }

  @SneakyThrows
  private boolean authenticate(
      ReadSession session,
      AccessKeySpec keySpec,
      AccessPolicy config,
      AuthResultBuilder paceBacResultBuilder,
      ReaderConfigBuilder verificationStatus) {

    boolean attemptedAuthentication = false;

    AbstractMRTDCardService cardChannel = session.chip;

    // Opened only if closed, so a channel already open is reused.
    if (!cardChannel.isOpen()) {
      cardChannel.open();
    }

    /* ePassport PACE */
    PACEResult paceResult = null;
    PACEInfo paceInfo = applyPaceSupport(session, paceBacResultBuilder);

    // The first PACE stage runs only when the builder reports PACE complete after probing and the
    // policy allows extended access.
    if (paceBacResultBuilder.isPaceComplete() && config.isExtendedAccessEnabled()) {

      session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_PACE_START);
      // Each timer pushed here is popped in the finally block below, which keeps the stack
      // balanced even when PACE throws.
      session.timerStack.push(new CommandStatistics());
      session.listener.onKeySpec(AccessControlType2.PACE, keySpec);

      try {
        paceResult =
            performPace(session, config, paceInfo, keySpec, paceBacResultBuilder);

        // A recorded failure or a non-null result counts as a finished attempt; a null result with
        // no failure status means PACE was skipped, and that is recorded below as an unexpected
        // failure.
        if ((paceBacResultBuilder.getPaceStatus() == AccessConfig.PresenceState.PRESENT_FAILED)
            || (paceResult != null)) {
          // The cast to PACECAMResult below relies on this CAM mapping check.
          if ((paceResult != null)
              && (PACEInfo.MappingType.CAM.equals(paceResult.getMappingType()))) {
            // PACE CAM
            try {
              EncodedValue camParams =
                  PassportUtils.readCardSecurityFile(cardChannel, session.readerState);
              // Without a card security file the CAM check is skipped without logging.
              if (camParams != null) {
                CardSecurityFile cp = (CardSecurityFile) camParams.getValue();
                listener.checkAccess(cp, (PACECAMResult) paceResult, verificationStatus);
              }
            } catch (Exception e) {
              // A CAM failure is only logged; it changes neither the PACE status nor the reader
              // state.
              session.eventSink.logException(
                  ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CAM_FAILED, e);
            }
          }
        } else {
          paceBacResultBuilder.withPaceResult(
              AccessConfig.PresenceState.PRESENT_FAILED,
              ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
              keySpec,
              paceInfo,
              null);
        }
      } catch (Exception e) {
        // Exceptions escaping performPace are recorded as unexpected PACE failures without
        // changing the reader state.
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED, e);
        paceBacResultBuilder.withPaceResult(
            AccessConfig.PresenceState.PRESENT_FAILED,
            ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
            keySpec,
            paceInfo,
            null);
        session.recordError(e, false);
      } finally {
        session.eventSink.logObjectEvent(
            EndStatusMessage.PRIMARY_ACCESS_CONTROL_PACE_END, session.readerState);
        CommandStatistics stats = (CommandStatistics) session.timerStack.pop();
        stats.setReporter(session.readerState);
        // Statistics carry the reader state as it stands after PACE, including any fatal state
        // that PACE set.
        session.listener.onKeyDerived(
            AccessControlType2.PACE, keySpec, paceBacResultBuilder.build(), stats.toStatistics());
      }
      attemptedAuthentication = true;
    }

    try {
      // When the read has already ended, the applet is not selected and the method returns before
      // both fallbacks.
      if (session.readerState.isTerminal()) {
        session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_NOT_SELECTING_APPLET);
        return attemptedAuthentication;
      }
      // The flag passed is whether PACE succeeded, so the selection can follow the session PACE
      // set up.
      cardChannel.sendSelectApplet(paceBacResultBuilder.isPaceSuccessful());
    } catch (Exception e) {
      session.recordError(e, false);
      if (session.readerState != StopCondition.FAILED_FATAL) {
        // A selection failure sets FAILED_FATAL with COULD_NOT_SELECT_AID.
        session.readerState =
            StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.COULD_NOT_SELECT_AID);
        session.eventSink.logException(
            ErrorMessage.PRIMARY_ACCESS_CONTROL_SELECTING_APPLET_FAILED, e);
        session.logger.log(Level.WARNING, e);
      }
    }

    /*
     * eMRTD BAC / BAP fallback
     */
    if ((!paceBacResultBuilder.isPaceComplete()
        || !paceBacResultBuilder.isPaceSuccessful())) {
      // BAC is tried only when PACE is incomplete or unsuccessful and shouldTryBac agrees.
      if (shouldTryBac(session, keySpec, config, paceBacResultBuilder)) {
        attemptedAuthentication = true;
        session.timerStack.push(new CommandStatistics());

        session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_BAC_START);
        session.listener.onKeySpec(AccessControlType2.BAC, keySpec);
        try {
          performBac(session, keySpec, paceBacResultBuilder);
        } finally {
          // A recoverable state left by a refused PACE key is reset to reading before the BAC
          // outcome is judged.
          if (session.readerState == StopCondition.FAILED_CAN_CONTINUE) {
            session.readerState =
                StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);
          }
          /*
           * If we failed, fail unless a later procedure should be attempted.
           */
          if (!StopCondition.FAILED_FATAL.equals(session.readerState)) {
            if (!paceBacResultBuilder.isBacComplete()) {
              // Example: PACE was refused and BAC then failed, so the PACE status is
              // PRESENT_FAILED and the read becomes fatal with ACCESS_DENIED. An incomplete BAC is
              // also fatal when PACE never completed or SOD reading is off; only a completed,
              // unfailed PACE with SOD reading on leaves room for the retry below.
              if (AccessConfig.PresenceState.PRESENT_FAILED.equals(paceBacResultBuilder.getPaceStatus())
                      || (!paceBacResultBuilder.isPaceComplete())
                      || (!config.isSodReadEnabled())) {
                session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
              }
            }
          }
          session.eventSink.logObjectEvent(EndStatusMessage.PRIMARY_ACCESS_CONTROL_BAC_END, session.readerState);
          CommandStatistics stats = (CommandStatistics) session.timerStack.pop();
          stats.setReporter(session.readerState);
          session.listener.onKeyDerived(AccessControlType2.BAC, keySpec, paceBacResultBuilder.build(), stats.toStatistics());
        }
      }
    }

    /*
     * PACE with retry/fallback
     */
    if ((!session.readerState.isTerminal()) && (!paceBacResultBuilder.isBacComplete())) {
      // The second PACE attempt runs only when PACE was found but never performed, such as when
      // the first PACE stage was skipped, and only when SOD reading is enabled.
      if (config.isSodReadEnabled()
          && (AccessConfig.PresenceState.PRESENT_NOT_PERFORMED
          .equals(paceBacResultBuilder.getPaceStatus()))) {
        session.timerStack.push(new CommandStatistics());

        session.listener.onKeySpec(AccessControlType2.PACE, keySpec);
        // The master file is selected before PACE is run again.
        cardChannel.sendSelectMF();
        try {
          paceResult = performPace(session, config, paceInfo, keySpec, paceBacResultBuilder);
          // A null result without a recorded failure means performPace skipped because the state
          // was terminal; this is recorded as an unexpected failure and made fatal.
          if ((!AccessConfig.PresenceState.PRESENT_FAILED.equals(paceBacResultBuilder.getPaceStatus()))
              && (paceResult == null)) {
            paceBacResultBuilder.withPaceResult(
                AccessConfig.PresenceState.PRESENT_FAILED,
                ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
                keySpec,
                paceInfo,
                null);
            if (!StopCondition.FAILED_FATAL.equals(session.readerState)) {
              session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
            }
          }
          // A successful retry marks BAC as not present, so its status no longer reads as failed
          // or pending.
          if (AccessConfig.PresenceState.PRESENT_SUCCEEDED.equals(paceBacResultBuilder.getPaceStatus())) {
            paceBacResultBuilder.withBacResult(
                AccessConfig.PresenceState.NOT_PRESENT,
                ResultReason.NOT_SUPPORTED,
                keySpec,
                null);
          }
          // The applet is reselected with the PACE-succeeded flag set, whatever the outcome above.
          cardChannel.sendSelectApplet(true);
        } catch (Exception e) {
          session.eventSink.logException(
              ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FALLBACK_TO_BAC_FAILED, e);
          paceBacResultBuilder.withPaceResult(
              AccessConfig.PresenceState.PRESENT_FAILED,
              ResultReason.UNEXPECTED_EXCEPTION_FAILURE,
              keySpec,
              paceInfo,
              null);
          if (!StopCondition.FAILED_FATAL.equals(session.readerState)) {
            session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
          }
        } finally {
          // When both protocols are recorded as failed, the read ends fatally with ACCESS_DENIED
          // unless it is already fatal.
          if ((!StopCondition.FAILED_FATAL.equals(session.readerState))
              && (AccessConfig.PresenceState.PRESENT_FAILED.equals(paceBacResultBuilder.getBacStatus()))
              && (AccessConfig.PresenceState.PRESENT_FAILED.equals(paceBacResultBuilder.getPaceStatus()))) {
            session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.ACCESS_DENIED);
          }
          session.eventSink.logObjectEvent(EndStatusMessage.PRIMARY_ACCESS_CONTROL_END, session.readerState);
          CommandStatistics stats = (CommandStatistics) session.timerStack.pop();
          stats.setReporter(session.readerState);
          session.listener.onKeyDerived(
              AccessControlType2.PACE, keySpec, paceBacResultBuilder.build(), stats.toStatistics());
        }
      }
    }
    return attemptedAuthentication;
  }


  /**
   * Marks the key's credential type and then runs authenticate on the session's shared result
   * builder; callers read the outcome from that builder and the reader state, since nothing is
   * returned.
   */
  @Override
  public void execute(ReadSession session) {
    session.eventSink.logEvent(ProgressMessage.PRIMARY_ACCESS_CONTROL_START);
    session.accessResults.withCredentialTypes(keySpec);

    boolean attemptedAuthentication =
        authenticate(
            session,
            keySpec,
            config,
            session.accessResults,
            session.verificationStatus);
    // Both conditions are needed: an ended read with an attempt has already been reported through
    // onKeyDerived, so only the no-attempt case gets this single UNKNOWN report with fresh
    // statistics.
    if (session.readerState.isTerminal() && !(attemptedAuthentication)) {
      // report that no access control was attempted
      session.listener.onKeySpec(AccessControlType2.UNKNOWN, keySpec);
      session.listener.onKeyDerived(
          AccessControlType2.UNKNOWN,
          keySpec,
          session.accessResults.build(),
          new CommandStatistics()
              .setReporter(session.readerState)
              .toStatistics());
    }
  }
}
