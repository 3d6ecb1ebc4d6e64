package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.util.ErrorHandler;

/** A session that can be committed to the document server. */
public interface Committable {

    enum CommitStatus { UNCOMMITTED, SENDING, COMMITTED }

    void commit(CompletionHandler completionHandler, ErrorHandler errorHandler);

    CommitStatus getCommitStatus();
}
