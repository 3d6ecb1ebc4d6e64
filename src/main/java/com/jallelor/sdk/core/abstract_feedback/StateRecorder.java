/*
 * Declares a store that collects ClaimState entries, returns them as a list, and clears them.
 */
package com.jallelor.sdk.core.abstract_feedback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StateRecorder {
    void addItem(@NotNull FaceHints.ClaimState claimState);

    void clear();

    @NotNull
    List<FaceHints.ClaimState> getItems();
}
