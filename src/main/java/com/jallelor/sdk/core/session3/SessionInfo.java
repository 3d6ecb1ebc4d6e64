/*
 * Getter-only view of one session's values: strings such as a token, key and signature, config and
 * settings objects, frame formats, flag arrays and an assurance level given as an ordinal.
 */
package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.quality.Frame;

public interface SessionInfo {
    boolean isTablet();
    String[] getTags();
    Boolean getEnabled();
    String getToken();
    String getPublicKey();
    String getSignature();
    Config getConfig();
    Frame[] getFormats();
    int[] getFlags();
    int getAssuranceLevelOrdinal();
    SessionConfig getSettings();
}
