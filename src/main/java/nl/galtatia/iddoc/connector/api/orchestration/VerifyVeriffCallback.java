package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse;

/** Receives the outcome of a Veriff verification request. */
public interface VerifyVeriffCallback {

    void onVerifyVeriffResult(VerifyVeriffResponse verifyVeriffResponse);

    void onVerifyVeriffError(Throwable throwable);
}
