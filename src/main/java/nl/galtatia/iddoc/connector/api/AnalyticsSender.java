package nl.galtatia.iddoc.connector.api;

import nl.galtatia.logging.data.LogMessage;

/** A session that can post a diagnostic log message to the document server. */
public interface AnalyticsSender {

    void sendAnalytics(LogMessage logMessage);
}
