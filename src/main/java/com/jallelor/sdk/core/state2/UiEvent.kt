/*
 * Closed set of UI events; only UpdateUI carries data, a list of animation configs.
 */
package com.jallelor.sdk.core.state2

sealed class UiEvent {
    object Idle : UiEvent()
    object Ready : UiEvent()
    object Stop : UiEvent()
    data class UpdateUI(val updates: List<AnimationConfig>) : UiEvent()
}
