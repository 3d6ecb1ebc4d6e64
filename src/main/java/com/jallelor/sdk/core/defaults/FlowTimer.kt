/*
 * Runs a two-second countdown for its controller, sending an animation command in the final second
 * and, on finishing, notifying the controller and emitting a completion state.
 */
package com.jallelor.sdk.core.defaults

import android.os.CountDownTimer
import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.check.CheckState
import kotlinx.coroutines.launch

internal class FlowTimer(
    private val owner: FlowController
) : CountDownTimer(2000L, 1000) {
    override fun onFinish() {
        owner.countdownTimer?.cancel()
        owner.onCountdownFinished()
        // emit suspends, so it runs in a coroutine launched on the owner's scope, after the
        // synchronous finish callback.
        owner.launch { owner.checkStateFlow.emit(CheckState.COUNTDOWN_COMPLETE) }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Fires once the last second of the countdown is reached
        if (millisUntilFinished <= 1000) {
            owner.sendAnimationCommand(AnimationConfig.Command.ForWord)
        }
    }
}
