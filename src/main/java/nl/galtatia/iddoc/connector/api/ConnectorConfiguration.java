/*
 * Serializable holder of document server connection settings, filled through setters and read back
 * by the connector. getAuthMethod picks one method by a fixed priority when several credentials
 * are set. The pin list and custom header map are returned by reference, so callers edit them in
 * place.
 */
package nl.galtatia.iddoc.connector.api;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Where and how the connector reaches the document server: base URL, credentials, pins and HTTP settings. */
public class ConnectorConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum AuthMethod { READY_TOKEN, ACCESSKEY, BASIC, OAUTH }

    private URL baseURL;
    private String accessKey;
    private String oAuthToken;
    private String readyToken;
    private String[] basicAuthCredentials;
    private final List<String> applicationLevelTransportPins = new ArrayList<>();
    private final HashMap<String, String> customHeaders = new HashMap<>();
    private int httpRetries;
    private long httpWaitPeriod;

    public URL getBaseURL() {
        return baseURL;
    }

    public void setBaseUrl(URL baseURL) {
        this.baseURL = baseURL;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getOAuthToken() {
        return oAuthToken;
    }

    public void setOAuthToken(String oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    public String getReadyToken() {
        return readyToken;
    }

    public String[] getBasicAuthCredentials() {
        return basicAuthCredentials;
    }

    /**
     * The priority is ready token, then access key, then basic credentials, then OAuth token. For
     * example, with both an access key and an OAuth token set, ACCESSKEY wins. The result is null
     * when none is set.
     */
    public AuthMethod getAuthMethod() {
        if (readyToken != null) return AuthMethod.READY_TOKEN;
        if (accessKey != null) return AuthMethod.ACCESSKEY;
        if (basicAuthCredentials != null) return AuthMethod.BASIC;
        if (oAuthToken != null) return AuthMethod.OAUTH;
        return null;
    }

    public List<String> getApplicationLevelTransportPins() {
        return applicationLevelTransportPins;
    }

    public void addEncryptionPin(String pin) {
        applicationLevelTransportPins.add(pin);
    }

    /**
     * Returns the map itself, not a copy, so a put on it changes this configuration.
     */
    public Map<String, String> getCustomHeaders() {
        return customHeaders;
    }

    public int getHttpRetries() {
        return httpRetries;
    }

    public long getHttpWaitPeriod() {
        return httpWaitPeriod;
    }
}
