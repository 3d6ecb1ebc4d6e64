package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.model.ReadIDSession;

/** Receives the session that a server request produced. */
public interface CompletionHandler {

    void requestSucceeded(ReadIDSession result);
}
