package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.SessionConfig.IconHolder
import com.jallelor.sdk.core.listeners.FrameSource
import com.jallelor.sdk.core.util.Stoppable
import kotlinx.coroutines.flow.K_2
import kotlinx.coroutines.flow.v_2
import kotlinx.coroutines.flow.w_2

/**
 * Being Stoppable, a host can be stopped through that interface as well as through stopCapture or
 * finish.
 */
internal interface SessionHost : Stoppable {

	val snapshot: UiStateListener

	/**
	 * The snapshot is exposed twice, once as a listener and once as a flag set, for callers that
	 * need either form.
	 */
	val snapshotFlow: FlagSet
	val clockFlow: K_2
	val tokenFlow: K_2
	val logFlow: K_2
	val progressState: v_2
	val previewState: v_2
	val frameFlow: w_2
	val promptFlow: w_2
	val statusFlow: w_2
	val captureState: v_2
	val resultState: v_2
	val errorFlow: w_2

	val tracker: IconHolder

	val frameSource: FrameSource
	val settings: SettingsStore

	fun startCapture()
	fun stopCapture()
	fun reset()
	fun finish()
	val isActive: Boolean
}
