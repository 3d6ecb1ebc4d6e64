package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.quality.Frame;

/**
 * Read-only view of a session; getEnabled returns a boxed Boolean, so callers must allow null.
 */
public interface SessionInfo {
    boolean isActive();
    String[] getTags();
    Boolean getEnabled();
    String getToken();
    String getName();
    String getUrl();
    Config getConfig();
    Frame[] getFormats();
    int[] getSizes();
    int getCount();
    SessionConfig getSettings();
}
