/*
 * Bundles an orchestration state, an Onfido decision and an error response, all fixed at
 * construction. Only the Onfido decision has a getter, and it returns the held object itself.
 */
package nl.galtatia.iddoc.connector.data.orchestration;

/** The document server's answer to an Onfido verification request. */
public class VerifyOnfidoResponse {

    /**
     * One of COMPLETE, ERROR, AWAITING_RESULT or IN_PROGRESS; the constructor does not check it
     * against which of the other two fields are null.
     */
    private final OrchestrationResult.State state;
    private final OnfidoResponse onfidoResponse;
    private final ErrorResponse errorResponse;

    public VerifyOnfidoResponse(OrchestrationResult.State state, OnfidoResponse onfidoResponse, ErrorResponse errorResponse) {
        this.state = state;
        this.onfidoResponse = onfidoResponse;
        this.errorResponse = errorResponse;
    }

    public OnfidoResponse getOnfidoResponse() {
        return onfidoResponse;
    }
}
