package nl.galtatia.iddoc.connector.api;

/** The document server's answer to a session finish request. */
public class FinishResponse {

    private final boolean success;

    public FinishResponse(boolean success) {
        this.success = success;
    }
}
