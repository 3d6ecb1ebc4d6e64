package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult;
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse;

/** Receives the outcome of validating a liveness verify token on the document server. */
public interface ValidateJalleLorVerifyTokenCallback {

    void onValidateJalleLorVerifyTokenResult(JalleLorResult<ValidateJalleLorVerifyTokenResponse> jalleLorResult);

    void onValidateJalleLorVerifyTokenError(Throwable throwable);
}
