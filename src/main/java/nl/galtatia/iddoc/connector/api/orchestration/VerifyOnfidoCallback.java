package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.VerifyOnfidoResponse;

/** Receives the outcome of an Onfido verification request. */
public interface VerifyOnfidoCallback {

    void onVerifyOnfidoResult(VerifyOnfidoResponse verifyOnfidoResponse);

    void onVerifyOnfidoError(Throwable throwable);
}
