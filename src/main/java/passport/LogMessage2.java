/*
 * Pairs each log event with a format pattern whose %d and %x placeholders take integer arguments.
 */
package passport;

public enum LogMessage2 {

    LDS_DG_START("Start reading data group %d, length %d"),
    APDU_RESPONSE("Received APDU: status %x, length %d");

    private final String format;

    LogMessage2(String format) {
        this.format = format;
    }

    public final String getFormat() {
        return this.format;
    }
}
