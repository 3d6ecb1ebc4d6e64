/*
 * Holds the mutable state that the read steps share during one read of a chip: the card service,
 * the listener and logs, the parsed COM and SOD, the data group lists and the data group cache.
 * Steps read and replace these package-private fields directly, so each step relies on what
 * earlier steps set. SessionData holds raw COM and SOD bytes that ComSodReader reuses before
 * reading the chip. recordError is the shared rule for turning any caught exception into a
 * recoverable or fatal reader state.
 */
package passport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.AccessKeySpec;
import net.sf.scuba.smartcards.CardServiceException;

class ReadSession {
    final AbstractMRTDCardService chip;
    final CardEventListener listener;
    final TraceLog eventSink;
    final ErrorLogger logger;
    final SessionData caches;

    /**
     * Steps push a statistics object before a phase and pop it after, so pushes and pops must pair
     * up.
     */
    final Stack timerStack;
    final AuthResultBuilder accessResults = new AuthResultBuilder();
    ReaderConfigBuilder verificationStatus = new ReaderConfigBuilder();
    StopCondition readerState = StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);

    EncodedValue comFile;
    EncodedValue sodFile;
    List comDataGroups = new ArrayList();
    List sodDataGroups = new ArrayList(16);
    List chipAuthInfoIds = new ArrayList();
    /**
     * Maps a data group number to its bytes and parsed value; filled by SecInfoReader for DG14 and
     * by FeatureDetectionStep for the rest.
     */
    Map dataGroupCache = new HashMap();
    List dataGroupNumbers;
    List presentDataGroups;
    List unreadableDataGroups;

    ReadSession(Stack timerStack, AbstractMRTDCardService chip, CardEventListener listener, TraceLog eventSink, ErrorLogger logger, SessionData caches) {
        this.timerStack = timerStack;
        this.chip = chip;
        this.listener = listener;
        this.eventSink = eventSink;
        this.logger = logger;
        this.caches = caches;
    }

    /**
     * Only a CardServiceException is examined, and its status word is narrowed to a signed short before
     * the compare.
     */
    private static boolean isStatusError(Throwable throwable) {
        if (!(throwable instanceof CardServiceException)) {
            return false;
        }
        short status = (short)((CardServiceException)throwable).getSW();
        // status words 0x6882, 0x6982 and 0x6988
        return status == 26754 || status == 27010 || status == 27016;
    }

    /**
     * Walks the cause chain and returns true if any throwable in it carries a listed status word.
     * The loop stops when a throwable names itself as its cause.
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

    void recordError(Exception exception, boolean onlyOnStatusError) {
        // Every recorded error first moves the state to a failed state, whatever the exception.
        this.readerState = StopCondition.toFailedState(this.readerState);
        // A recoverable failure that still has the FINE code gets UNKNOWN, so a failed state never
        // reports FINE.
        if (this.readerState == StopCondition.FAILED_CAN_CONTINUE && this.readerState.getStatusCode() == StopCondition.StatusCode.FINE) {
            this.readerState = StopCondition.FAILED_CAN_CONTINUE.withStatusCode(StopCondition.StatusCode.UNKNOWN);
        }
        // Because && binds tighter than ||, a lost connection is always fatal, while a status
        // error is fatal only when the caller asks for it.
        if (this.chip.isConnectionLost(exception) || onlyOnStatusError && hasStatusError(exception)) {
            this.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.TAG_LOST);
        }
    }

    /**
     * Serializable so the cached file bytes can outlive a single session object.
     */
    static class SessionData implements Serializable {
        byte[] comBytes;
        byte[] sodBytes;
        AccessKeySpec accessKey;
        HashMap<Integer, byte[]> cachedFiles = new HashMap<Integer, byte[]>();

        SessionData() {
        }
    }
}
