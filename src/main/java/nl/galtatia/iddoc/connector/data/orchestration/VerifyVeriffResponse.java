/*
 * Bundles an orchestration state, a submission id, a Veriff decision and an error response, all
 * set once by the constructor and never changed.
 */
package nl.galtatia.iddoc.connector.data.orchestration;

/** The document server's answer to a Veriff verification request. */
public class VerifyVeriffResponse {

    private final OrchestrationResult.State state;
    private final String submissionId;
    private final VeriffResponse veriffResponse;
    private final ErrorResponse errorResponse;

    public VerifyVeriffResponse(OrchestrationResult.State state, String submissionId, VeriffResponse veriffResponse,
                                ErrorResponse errorResponse) {
        this.state = state;
        this.submissionId = submissionId;
        this.veriffResponse = veriffResponse;
        this.errorResponse = errorResponse;
    }

    /**
     * This is the only accessor, so the submission id, the Veriff decision and the error response
     * cannot be read through this class.
     */
    public OrchestrationResult.State getState() {
        return state;
    }
}
