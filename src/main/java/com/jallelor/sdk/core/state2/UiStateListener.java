/*
 * Takes UI state updates and session events; its SessionState is the flow2 type, not core.state's.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.flow2.SessionState;

import org.jetbrains.annotations.NotNull;

public interface UiStateListener {
	void updateUiState(@NotNull JalleLor.UIState uiState);
	void onEvent(@NotNull SessionState event);
}
