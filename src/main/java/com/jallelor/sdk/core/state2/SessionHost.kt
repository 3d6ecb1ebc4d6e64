/*
 * Defines a session contract exposing observable state streams, a frame source and settings, plus
 * calls to start and stop capture, reset and finish.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.SessionConfig.IconHolder
import com.jallelor.sdk.core.listeners.FrameSource
import com.jallelor.sdk.core.util.Stoppable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

interface SessionHost : Stoppable {

	val snapshot: UiStateListener

	val snapshotFlow: FlagSet
	/**
	 * Read-only to callers, whereas the mutable flows below let any holder of this interface emit
	 * values.
	 */
	val clockFlow: StateFlow<Any?>
	val tokenFlow: StateFlow<Any?>
	val logFlow: StateFlow<Any?>
	/**
	 * Shared flows expose no current value property, unlike the state flows.
	 */
	val progressState: MutableSharedFlow<Any?>
	val previewState: MutableSharedFlow<Any?>
	val frameFlow: MutableStateFlow<Any?>
	val promptFlow: MutableStateFlow<Any?>
	val statusFlow: MutableStateFlow<Any?>
	val captureState: MutableSharedFlow<Any?>
	val resultState: MutableSharedFlow<Any?>
	val errorFlow: MutableStateFlow<Any?>

	val tracker: IconHolder

	val frameSource: FrameSource
	val settings: SettingsStore

	fun startCapture()
	fun stopCapture()
	fun reset()
	fun finish()
	val isActive: Boolean
}
