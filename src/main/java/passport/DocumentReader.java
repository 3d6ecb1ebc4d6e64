/*
 * Reads an identity-document chip in one guarded session. read() checks its inputs, opens a card
 * service and attaches APDU listeners. It then runs a fixed list of six steps against a shared
 * ReadSession and stops early once the session's reader state becomes terminal. Only one read may
 * be active per instance, and cancelRead() may end the active one by marking its state terminal
 * and closing the chip. Whatever the outcome, the finally block builds the results, passes them to
 * the callback and clears the active session so a new read can start.
 */
package passport;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Stack;
import java.util.logging.Level;

import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.AccessKeySpec;

import org.jmrtd.AbstractMRTDCardService;
import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardService;
import app.passport.AccessConfig;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

public class DocumentReader {

    /**
     * Wrapped sink from VerifierFactory, shared by the access and chip-verification steps of every
     * read and cancelled by cancelRead().
     */
    private final ReadSession2 session;
    private final ErrorLogger logger;
    /**
     * Defensive copy of the caller's collection, or null when none was given; handed unchanged to
     * SecondaryAccessControl.
     */
    private final List fileList;
    /**
     * One instance serves every read on this reader, shared by the last three steps.
     */
    private final AaVerifier progress;
    private final Random random;
    /**
     * Non-null only while read() is running; volatile so cancelRead() on another thread sees the
     * current session.
     */
    private volatile ReadSession activeRead;

    /**
     * Passing null files and random means no file list and a fresh SecureRandom.
     */
    public DocumentReader(ReadSession2 sink, ErrorLogger logger) {
        this(sink, null, null, logger);
    }

    public DocumentReader(ReadSession2 sink, Collection files, Random random, ErrorLogger logger) {
        this.logger = logger != null ? logger : new NoOpErrorLogger();
        this.fileList = files == null ? null : new ArrayList(files);
        this.random = random != null ? random : new SecureRandom();
        this.session = VerifierFactory.wrapVerifier(sink);
        this.progress = new AaVerifier();
    }

    /**
     * Reuses the previous state only when it is SessionData holding an equal key; Objects.equals
     * lets two null keys match. Example: stored key A with new key B yields fresh SessionData
     * holding B.
     */
    private ReadSession.SessionData resolveAccessState(Serializable previousState, AccessKeySpec accessKey) {
        if (previousState instanceof ReadSession.SessionData) {
            ReadSession.SessionData data = (ReadSession.SessionData) previousState;
            if (Objects.equals(accessKey, data.accessKey)) {
                return data;
            }
        }
        ReadSession.SessionData data = new ReadSession.SessionData();
        data.accessKey = accessKey;
        return data;
    }

    /**
     * Listeners run in this order: caller's listener, statistics dispatcher, response logger. The
     * statistics stack starts empty; read() pushes the first entry.
     */
    private ReadSession createReadState(AbstractMRTDCardService channel,
                                         APDUListener userListener,
                                         CardEventListener callback,
                                         ReadSession.SessionData sessionData) {
        TraceLog log = TraceLog.getInstance();
        Stack stats = new Stack();

        channel.addAPDUListener(userListener);
        channel.addAPDUListener(this.createDispatcher(stats));
        channel.addAPDUListener(this.createResponseHandler(log));

        return new ReadSession(stats, channel, callback, log, this.logger, sessionData);
    }

    private APDUListener createResponseHandler(final TraceLog log) {
        return new APDUListener() {
            private int expectedIndex = 1;

            @Override
            public void exchangedAPDU(APDUEvent event) {
                // An event that is not exactly the next expected number, such as a second event
                // numbered 1 after 1 was logged, is skipped.
                int current = event.getSequenceNumber();
                // Each response is logged only once, in index order
                if (current == expectedIndex) {
                    expectedIndex++;
                    ResponseAPDU rsp = event.getResponseAPDU();
                    log.logIntPairEvent(LogMessage2.APDU_RESPONSE, rsp.getSW(), rsp.getBytes().length);
                }
            }
        };
    }

    private APDUListener createDispatcher(final Stack stats) {
        return new APDUListener() {
            @Override
            public void exchangedAPDU(APDUEvent event) {
                // Every CommandStatistics on the stack receives each exchange, so nested entries
                // all count it.
                Iterator iter = stats.iterator();
                while (iter.hasNext()) {
                    CommandStatistics stat = (CommandStatistics) iter.next();
                    stat.addExchange(event);
                }
            }
        };
    }

    /**
     * Close failures are logged to the session's sink rather than thrown, so read()'s finally
     * block and cancelRead() always run to the end.
     */
    private void runSafely(ReadSession session) {
        try {
            session.chip.close();
        } catch (Exception e) {
            session.eventSink.logException(ErrorMessage.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * Synchronized with the block in read() that claims activeRead, so a session cannot be
     * cancelled halfway through being installed.
     */
    public synchronized void cancelRead() {
        ReadSession current = this.activeRead;
        if (current != null) {
            current.eventSink.logEvent(ProgressMessage.CANCELED_BY_USER);
            // A terminal state makes read() leave its step loop after the current step returns.
            current.readerState = StopCondition.toTerminalState(current.readerState);
            this.runSafely(current);
        }
        // Runs even when no read is active.
        this.session.cancel();
    }

    public void read(CardService connection,
                     AccessKeySpec accessKey,
                     AccessPolicy config,
                     ReaderSettings settings,
                     APDUListener userListener,
                     CardEventListener callback,
                     ChallengeHandler challengeHandler,
                     Serializable previousState) {
        // Fast rejection before opening a service; the check is repeated under the lock because
        // another thread may claim the reader in between.
        if (this.activeRead != null) {
            throw new IllegalStateException("Cannot start a new read while read is in progress");
        }
        if (config == null || settings == null) {
            throw new IllegalArgumentException("Cannot read when config not set");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Cannot read when callback not set");
        }

        // Lets Bouncy Castle accept non-minimally encoded ASN.1 integers
        System.setProperty("org.bouncycastle.asn1.allow_unsafe_integer", "true");

        // The property set above must be in place before this service and the steps parse chip
        // data.
        AbstractMRTDCardService comm = PassportUtils.createService(connection, config);

        ReadSession created = this.createReadState(comm, userListener, callback, this.resolveAccessState(previousState, accessKey));
        synchronized (this) {
            if (this.activeRead != null) {
                throw new IllegalStateException("Cannot start a new read while read is in progress");
            }
            this.activeRead = created;
        }

        DocumentType2 doc = config.getDocumentType();

        // Order matters: access control comes first, and later steps depend on data and state left
        // in the session by earlier ones.
        List steps = Arrays.asList(
            new PaceBacAuthenticator(config, accessKey, this.session),
            new ComSodReader(doc),
            new SecInfoReader(doc, config, challengeHandler),
            new SecondaryAccessControl(doc, config, accessKey, this.fileList, this.progress),
            new FeatureDetectionStep(doc, config, this.progress),
            new ChipVerifier(doc, config, settings, this.session, challengeHandler, this.progress, this.random)
        );

        try {
            this.activeRead.timerStack.push(new CommandStatistics());
            this.activeRead.eventSink.logEvent(ProgressMessage.DOCUMENT_START);
            this.activeRead.listener.onDocumentType(doc);

            for (Iterator iter = steps.iterator(); iter.hasNext(); ) {
                ReadStep step = (ReadStep) iter.next();
                step.execute(this.activeRead);
                // Steps after a terminal state are skipped, including a terminal state set by
                // cancelRead().
                if (this.activeRead.readerState.isTerminal()) {
                    break;
                }
            }
        } catch (Exception e) {
            // If the state is already FAILED_FATAL, the failure counts as reported and is only
            // recorded; otherwise it becomes fatal with an UNKNOWN status and is logged to both
            // the sink and the logger.
            this.activeRead.recordError(e, false);

            if (this.activeRead.readerState != StopCondition.FAILED_FATAL) {
                this.activeRead.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.UNKNOWN);
                this.activeRead.eventSink.logException(ErrorMessage.UNEXPECTED_EXCEPTION, e);
                this.logger.log(Level.WARNING, e);
            }
        } finally {
            AccessConfig accessConf = this.activeRead.accessResults.build();
            ResultCodes codes = this.activeRead.verificationStatus.getConfig();
            // Pops the statistics pushed before the steps ran and stamps them with the final
            // reader state.
            ChipInfo chipInfo = ((CommandStatistics) this.activeRead.timerStack.pop()).setReporter(this.activeRead.readerState).toStatistics();
            // Cached session data is only handed back once reading has finished
            ReadSession.SessionData cookie = chipInfo.getSignature() == StopCondition.READING ? null : this.activeRead.caches;

            this.activeRead.eventSink.logObjectEvent(EndStatusMessage.DOCUMENT_END, this.activeRead.readerState);
            this.activeRead.listener.onVerificationComplete(
                doc, this.activeRead.dataGroupCache, accessConf, codes, chipInfo, cookie
            );

            // The chip is closed only after the callback returns; clearing activeRead afterwards
            // allows the next read.
            this.runSafely(this.activeRead);
            this.activeRead = null;
        }
    }
}
