/*
 * Sealed UI state; the Error case holds a JalleLorException.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException

sealed class UiState {
    data class Error(val exception: JalleLorException) : UiState()
}
