/*
 * Holds a Veriff decision as values fixed by the constructor: a top-level status, code and
 * message, and a nested verification with its own status, reason code and reason. The class
 * declares no accessors for any of them.
 */
package nl.galtatia.iddoc.connector.data.orchestration;

/** The Veriff decision relayed by the document server. */
public class VeriffResponse {

    private final String status;
    /**
     * Boxed, so a code that was not given stays null instead of reading as 0.
     */
    private final Integer code;
    private final String message;
    private final VeriffVerification verification;

    public VeriffResponse(String status, Integer code, String message, VeriffVerification verification) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.verification = verification;
    }

    /**
     * Static, so a verification can be built on its own and then passed into the outer
     * constructor.
     */
    public static class VeriffVerification {

        private final String status;
        private final Integer reasonCode;
        private final String reason;

        public VeriffVerification(String status, Integer reasonCode, String reason) {
            this.status = status;
            this.reasonCode = reasonCode;
            this.reason = reason;
        }
    }
}
