package passport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import chip.CardChannel;
import org.jmrtd.AccessKeySpec;
import smartcard.CardException;

/**
 * Per-read state shared by the verification steps; each step reads and replaces readerState, so
 * the order the steps run in decides which failure state wins.
 */
class ReadSession {
    final CardChannel chip;
    final CardEventListener listener;
    final TraceLog eventSink;
    final ErrorLogger logger;
    final SessionData caches;

    /**
     * Every step pushes a CommandStatistics before timed work and pops it afterwards, so each push
     * needs a pop on every path, failures included.
     */
    final Stack timerStack;
    final AuthResultBuilder accessResults = new AuthResultBuilder();
    StepResult verificationStatus = new StepResult();
    ReaderState readerState = ReaderState.READING.withStatusCode(ReaderState.StatusCode.FINE);

    EncodedValue comFile;
    EncodedValue sodFile;
    List comDataGroups = new ArrayList();
    List sodDataGroups = new ArrayList(16);
    List chipAuthInfoIds = new ArrayList();
    Map dataGroupCache = new HashMap();
    List dataGroupNumbers;
    List presentDataGroups;
    List unreadableDataGroups;

    ReadSession(Stack timerStack, CardChannel chip, CardEventListener listener, TraceLog eventSink, ErrorLogger logger, SessionData caches) {
        this.timerStack = timerStack;
        this.chip = chip;
        this.listener = listener;
        this.eventSink = eventSink;
        this.logger = logger;
        this.caches = caches;
    }

    /**
     * Only a CardException is examined, and its status word is narrowed to a signed short before
     * the compare.
     */
    private static boolean isStatusError(Throwable throwable) {
        if (!(throwable instanceof CardException)) {
            return false;
        }
        short status = (short)((CardException)throwable).getStatusWord();
        // status words 0x6882, 0x6982 and 0x6988
        return status == 26754 || status == 27010 || status == 27016;
    }

    /**
     * Walks the cause chain until a cause is null or refers back to itself, so a self-referencing
     * exception ends the loop instead of spinning forever.
     */
    private static boolean hasStatusError(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        if (isStatusError(throwable)) {
            return true;
        }
        Throwable cause = throwable.getCause();
        while (cause != null && throwable != cause) {
            if (isStatusError(cause)) {
                return true;
            }
            throwable = cause;
            cause = throwable.getCause();
        }
        return false;
    }

    /**
     * Every error first moves readerState to its failed form, and a recoverable failure still
     * marked FINE gets UNKNOWN so it is never reported as fine; a lost tag always forces
     * FAILED_FATAL with TAG_LOST.
     */
    void recordError(Exception exception, boolean onlyOnStatusError) {
        this.readerState = ReaderState.toFailedState(this.readerState);
        if (this.readerState == ReaderState.FAILED_CAN_CONTINUE && this.readerState.getStatusCode() == ReaderState.StatusCode.FINE) {
            this.readerState = ReaderState.FAILED_CAN_CONTINUE.withStatusCode(ReaderState.StatusCode.UNKNOWN);
        }
        // With onlyOnStatusError set, one of the three status words anywhere in the cause chain is
        // treated like a lost tag and ends the session.
        if (this.chip.isTagLost(exception) || onlyOnStatusError && hasStatusError(exception)) {
            this.readerState = ReaderState.FAILED_FATAL.withStatusCode(ReaderState.StatusCode.TAG_LOST);
        }
    }

    /**
     * Bytes kept between reads so COM, SOD and files can be parsed again without another trip to
     * the chip.
     */
    static class SessionData implements Serializable {
        byte[] comBytes;
        byte[] sodBytes;
        AccessKeySpec accessKey;
        HashMap cachedFiles = new HashMap();

        SessionData() {
        }
    }
}
