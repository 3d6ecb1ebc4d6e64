/*
 * Immutable record of one reader run: APDU event count, bytes received and sent, duration, largest
 * command and response APDU sizes, and a status string. All values are final and set once in the
 * constructor, which takes them in field order and stores them without any range check.
 */
package app.capture;

import org.jetbrains.annotations.NotNull;

public final class ReaderStatistics {
    private final int apduEventCount;
    private final int bytesReceived;
    private final int bytesSent;
    private final int duration;
    private final int maxCommandAPDUSize;
    private final int maxResponseAPDUSize;
    @NotNull
    private final String readerStatus;

    public ReaderStatistics(int apduEventCount, int bytesReceived, int bytesSent, int duration, int maxCommandAPDUSize, int maxResponseAPDUSize, @NotNull String readerStatus) {
        super();
        this.apduEventCount = apduEventCount;
        this.bytesReceived = bytesReceived;
        this.bytesSent = bytesSent;
        this.duration = duration;
        this.maxCommandAPDUSize = maxCommandAPDUSize;
        this.maxResponseAPDUSize = maxResponseAPDUSize;
        this.readerStatus = readerStatus;
    }
}
