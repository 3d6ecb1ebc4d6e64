package nl.galtatia.iddoc.connector.data.orchestration;

/** One entry of an orchestration error's list of errors. */
public class ErrorResponseError {

    private final String reason;
    private final String message;

    public ErrorResponseError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
