/*
 * An abstract holder for the settings every flow shares. Each setting is a private field behind a
 * plain getter and setter that does no checking, so null, zero and negative values are stored as
 * given. Subclasses add their own settings on top. Screens read these values from the current
 * flow: BaseFragment, for example, takes uiResources and readIDTracker from it on each call, so a
 * change made before a screen reads it takes effect there.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.DateFormat;
import com.pelmelin.core.configuration.ScreenOrientation;
import com.pelmelin.core.configuration.UIResources;
import com.pelmelin.core.events.ReadIDTracker;

import java.util.List;

import nl.galtatia.mrtd.model.ReadIDSession;

/**
 * Base class of every flow the UI library runs: the settings all flows share, from the document
 * server to reach (none means a local session) to the screens' look.
 */
@Keep
public abstract class Flow {
    /**
     * Debugging is off unless setDebugEnabled(true) is called.
     */
    private boolean debugEnabled = false;
    /**
     * Starts as a fresh UIResources, so the getter returns non-null unless a caller sets null.
     * BaseFragment builds a default UIResources when the flow, or this field, is null.
     */
    private UIResources uiResources = new UIResources();
    /**
     * Has no default. Until a tracker is set, BaseFragment.trackEvent's null-safe call drops every
     * event.
     */
    private ReadIDTracker readIDTracker;
    private ReadIDSession readIDSession;
    private String opaqueID;
    private String baseURL;
    private String accessKey;
    private String oAuthToken;
    /**
     * Pinning is on by default and is only turned off through setShouldUsePinning(false).
     */
    private boolean usePinning = true;
    private List<String> tlsPins;
    private List<String> applicationLevelEncryptionPins;
    /**
     * Measured in milliseconds, so a 30-second limit is stored as 30000L.
     */
    private long backgroundTimeout = 0L;
    /**
     * Defaults to 2 plays. The setter accepts any int, including 0 and negative values.
     */
    private int instructionsPlayCount = 2;
    private boolean onlyShowInstructionsOnFirstUse = false;
    /**
     * False by default, so shouldAllowScreenshots() returns false until it is set.
     */
    private boolean allowScreenshots = false;
    /**
     * False by default; set it with setPreventSessionCommit.
     */
    private boolean preventSessionCommit = false;
    private boolean maskPersonalData = false;
    private boolean showStatusBarInLandscapeMode = false;
    /**
     * Defaults to PORTRAIT_ONLY; each other orientation has to be set explicitly.
     */
    private ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT_ONLY;
    private String language;
    /**
     * Dates use DDMMYY unless another DateFormat is set.
     */
    private DateFormat dateFormat = DateFormat.DDMMYY;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Kotlin code, BaseFragment among it, reads this getter as the property uiResources.
     */
    public UIResources getUIResources() {
        return uiResources;
    }

    public void setUIResources(UIResources uiResources) {
        this.uiResources = uiResources;
    }

    /**
     * In Kotlin this getter reads as the property readIDTracker, which BaseFragment calls with a
     * null-safe call.
     */
    public ReadIDTracker getReadIDTracker() {
        return readIDTracker;
    }

    public void setReadIDTracker(ReadIDTracker readIDTracker) {
        this.readIDTracker = readIDTracker;
    }

    /** A session the caller already holds; without one the flow starts by getting a session. */
    public ReadIDSession getReadIDSession() {
        return readIDSession;
    }

    public void setReadIDSession(ReadIDSession readIDSession) {
        this.readIDSession = readIDSession;
    }

    public String getOpaqueID() {
        return opaqueID;
    }

    public void setOpaqueID(String opaqueID) {
        this.opaqueID = opaqueID;
    }

    /** The document server's base URL; null runs the flow with a local session. */
    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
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

    /**
     * The accessors are named shouldUsePinning and setShouldUsePinning, not after the usePinning
     * field, so Kotlin sees no property here and calls them as methods.
     */
    public boolean shouldUsePinning() {
        return usePinning;
    }

    public void setShouldUsePinning(boolean usePinning) {
        this.usePinning = usePinning;
    }

    /** The server key pins; null pins the bundled certificates or the pins in the resources. */
    public List<String> getTlsPins() {
        return tlsPins;
    }

    public void setTlsPins(List<String> tlsPins) {
        this.tlsPins = tlsPins;
    }

    public List<String> getApplicationLevelEncryptionPins() {
        return applicationLevelEncryptionPins;
    }

    public void setApplicationLevelEncryptionPins(List<String> applicationLevelEncryptionPins) {
        this.applicationLevelEncryptionPins = applicationLevelEncryptionPins;
    }

    /** Milliseconds the app may stay in the background before the flow fails; 0 or less never. */
    public long getBackgroundTimeout() {
        return backgroundTimeout;
    }

    public void setBackgroundTimeout(long backgroundTimeout) {
        this.backgroundTimeout = backgroundTimeout;
    }

    public int getInstructionsPlayCount() {
        return instructionsPlayCount;
    }

    public void setInstructionsPlayCount(int instructionsPlayCount) {
        this.instructionsPlayCount = instructionsPlayCount;
    }

    public boolean shouldOnlyShowInstructionsOnFirstUse() {
        return onlyShowInstructionsOnFirstUse;
    }

    public void setShouldOnlyShowInstructionsOnFirstUse(boolean onlyShowInstructionsOnFirstUse) {
        this.onlyShowInstructionsOnFirstUse = onlyShowInstructionsOnFirstUse;
    }

    public boolean shouldAllowScreenshots() {
        return allowScreenshots;
    }

    public void setShouldAllowScreenshots(boolean allowScreenshots) {
        this.allowScreenshots = allowScreenshots;
    }

    /**
     * The getter has the same name as its field, with no get prefix, so Kotlin calls it as a
     * method rather than a property.
     */
    public boolean preventSessionCommit() {
        return preventSessionCommit;
    }

    public void setPreventSessionCommit(boolean preventSessionCommit) {
        this.preventSessionCommit = preventSessionCommit;
    }

    public boolean shouldMaskPersonalData() {
        return maskPersonalData;
    }

    public void setShouldMaskPersonalData(boolean maskPersonalData) {
        this.maskPersonalData = maskPersonalData;
    }

    /**
     * Because of the get prefix, Kotlin sees this pair as a var named
     * shouldShowStatusBarInLandscapeMode.
     */
    public boolean getShouldShowStatusBarInLandscapeMode() {
        return showStatusBarInLandscapeMode;
    }

    public void setShouldShowStatusBarInLandscapeMode(boolean showStatusBarInLandscapeMode) {
        this.showStatusBarInLandscapeMode = showStatusBarInLandscapeMode;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /** A language tag ("nl" or "nl_NL") the screens use instead of the device's; null keeps it. */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
}
