/*
 * Orchestration error holding a numeric code, a message and a list of detail errors, all set once
 * in the constructor.
 */
package nl.galtatia.iddoc.connector.data.orchestration;

import java.util.List;

/** The error object of an orchestration response. */
public class ErrorResponse {

    private final int code;
    private final String message;
    private final List<ErrorResponseError> errors;

    public ErrorResponse(int code, String message, List<ErrorResponseError> errors) {
        this.code = code;
        this.message = message;
        // The list is stored by reference, not copied, so getErrors returns the caller's list,
        // which may be null.
        this.errors = errors;
    }

    public String getMessage() {
        return message;
    }

    public List<ErrorResponseError> getErrors() {
        return errors;
    }
}
