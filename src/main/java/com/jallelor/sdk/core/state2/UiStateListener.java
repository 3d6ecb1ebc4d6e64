package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.api.JalleLor;

import org.jetbrains.annotations.NotNull;

/**
 * Receives UI state changes and session events separately.
 */
public interface UiStateListener {
	void onUiState(@NotNull JalleLor.UIState uiState);
	void onSessionEvent(@NotNull JalleLor.SessionEvent2 event);
}
