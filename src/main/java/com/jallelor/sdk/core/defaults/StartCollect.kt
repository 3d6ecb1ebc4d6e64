/*
 * Exposes collectFlow as the suspending FlowStates extension startCollect, returning its result
 * unchanged.
 */
package com.jallelor.sdk.core.defaults

suspend fun FlowStates.startCollect() = collectFlow()
