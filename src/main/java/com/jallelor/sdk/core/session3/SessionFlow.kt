package com.jallelor.sdk.core.session3

/**
 * The flow of the running session's states and screen states (defaults.UiController hands them on
 * to it): SessionLauncher holds them.
 */
typealias SessionFlow = SessionLauncher
