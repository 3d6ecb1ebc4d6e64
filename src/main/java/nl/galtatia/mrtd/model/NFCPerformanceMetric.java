/*
 * Holds the counters of one read phase as boxed fields with plain accessors, so a counter never
 * set reads as null rather than 0. NFCPerformanceMetrics keeps one of these per phase, and a phase
 * that was never reached has no instance at all. The class only stores the values and computes
 * nothing from them.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** APDU traffic and duration of one phase of a chip read; unset values are null. */
public class NFCPerformanceMetric implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An average can be derived from the event count together with the byte totals; for example,
     * 1000 bytes sent over 10 events is 100 bytes per event. This class does not compute it.
     */
    private Integer apduEventCount;
    /**
     * The byte totals are Integer, so they cannot go above 2,147,483,647.
     */
    private Integer bytesReceived;
    private Integer bytesSent;
    private Integer duration;
    /**
     * The largest command and response sizes are kept apart from the totals, so a phase's peak
     * APDU size can be read without its overall traffic.
     */
    private Integer maxCommandAPDUSize;
    private Integer maxResponseAPDUSize;
    /**
     * The reader status is free text; no fixed set of values is enforced here.
     */
    private String readerStatus;

    public Integer getApduEventCount() {
        return apduEventCount;
    }

    public void setApduEventCount(Integer apduEventCount) {
        this.apduEventCount = apduEventCount;
    }

    public Integer getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(Integer bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public Integer getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(Integer bytesSent) {
        this.bytesSent = bytesSent;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getMaxCommandAPDUSize() {
        return maxCommandAPDUSize;
    }

    public void setMaxCommandAPDUSize(Integer maxCommandAPDUSize) {
        this.maxCommandAPDUSize = maxCommandAPDUSize;
    }

    public Integer getMaxResponseAPDUSize() {
        return maxResponseAPDUSize;
    }

    public void setMaxResponseAPDUSize(Integer maxResponseAPDUSize) {
        this.maxResponseAPDUSize = maxResponseAPDUSize;
    }

    public String getReaderStatus() {
        return readerStatus;
    }

    public void setReaderStatus(String readerStatus) {
        this.readerStatus = readerStatus;
    }
}
