package app.api;

/**
 * The log record of one API call (ModelMapper2.toApiCallRecord): how long it took and whether it
 * timed out.
 */
public final class ApiCallAnalytics {
    private Long duration;
    private boolean timeout;

    public final void setDuration(Long duration) {
        this.duration = duration;
    }

    public final void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
