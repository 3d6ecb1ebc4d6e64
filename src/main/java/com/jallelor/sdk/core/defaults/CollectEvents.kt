/*
 * Adds a suspending FlowStates extension that simply calls processEvent, passing null as its
 * argument.
 */
package com.jallelor.sdk.core.defaults

suspend fun FlowStates.collectEvents() = processEvent(null)
