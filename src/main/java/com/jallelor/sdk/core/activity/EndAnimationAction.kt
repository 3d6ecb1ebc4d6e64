/*
 * Invoking this action, directly or through runEndAction, sets the session's end-animation flag to
 * true.
 */
package com.jallelor.sdk.core.activity

internal class EndAnimationAction(private val controller: SessionActivity) : () -> Unit {

    override fun invoke() {
        runEndAction()
    }

    fun runEndAction() {
        setEndFlag()
    }

    private fun setEndFlag() {
        controller.sessionState.setLAEndAnimationFlag(true)
    }
}
