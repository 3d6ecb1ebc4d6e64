package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult;
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse;

/** Receives the outcome of asking the document server for a liveness verify token. */
public interface RetrieveJalleLorVerifyTokenCallback {

    void onRetrieveJalleLorVerifyTokenResult(JalleLorResult<RetrieveJalleLorVerifyTokenResponse> jalleLorResult);

    void onRetrieveJalleLorVerifyTokenError(Throwable throwable);
}
