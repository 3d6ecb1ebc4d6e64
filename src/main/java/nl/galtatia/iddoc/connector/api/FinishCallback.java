package nl.galtatia.iddoc.connector.api;

/** Receives the outcome of finishing a session on the document server. */
public interface FinishCallback {

    void onFinishResult(FinishResponse response);

    void onFinishError(Throwable throwable);
}
