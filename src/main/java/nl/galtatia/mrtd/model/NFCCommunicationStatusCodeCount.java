/*
 * An immutable pair of a status word and how often it was seen, both set by the constructor. The
 * status word is a string and the count a boxed Integer, so either one can be null.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** How often the chip answered with one status word. */
public class NFCCommunicationStatusCodeCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String statusCode;
    private final Integer count;

    public NFCCommunicationStatusCodeCount(String statusCode, Integer count) {
        this.statusCode = statusCode;
        this.count = count;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Integer getCount() {
        return count;
    }
}
