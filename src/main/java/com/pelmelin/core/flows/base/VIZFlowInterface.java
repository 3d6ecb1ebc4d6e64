/*
 * Camera-scan settings expressed as Java getter and setter pairs. The two screen configurations
 * have only getters, so implementers hand out objects that callers change in place.
 */
package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration;
import com.pelmelin.core.configuration.VIZResultScreenConfiguration;

/** The settings of a flow that scans a document's visual zone with the camera. */
public interface VIZFlowInterface {
    /**
     * There is no matching setter, so the returned configuration is the only way to change this
     * screen's settings.
     */
    VIZConfirmationScreenConfiguration getVIZConfirmationScreenConfiguration();

    VIZResultScreenConfiguration getVIZResultScreenConfiguration();

    /**
     * VIZFlow stores 0 here by default.
     */
    long getGaltaTiaTimeout();

    void setGaltaTiaTimeout(long galtaTiaTimeout);

    /**
     * In Kotlin this pair reads as a var named isTouchToFocusEnabled.
     */
    boolean isTouchToFocusEnabled();

    void setTouchToFocusEnabled(boolean touchToFocusEnabled);

    /**
     * The setter is declared before its getter; Kotlin still calls shouldPlayShutterSound as a
     * method, because the name has no get or is prefix.
     */
    void setShouldPlayShutterSound(boolean shouldPlayShutterSound);

    boolean shouldPlayShutterSound();

    void setShouldShowDocumentSelection(boolean shouldShowDocumentSelection);

    boolean shouldShowDocumentSelection();

    void setShouldShowTorchButton(boolean shouldShowTorchButton);

    boolean shouldShowTorchButton();

    void setShouldShowVIZConfirmation(boolean shouldShowVIZConfirmation);

    boolean shouldShowVIZConfirmation();

    void setShouldShowVIZResult(boolean shouldShowVIZResult);

    boolean shouldShowVIZResult();
}
