/*
 * Implements TokenProvider by handing out five constructor-supplied objects as they are, so every
 * caller reads and writes the same two state flows and three state holders.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.TokenProvider
import com.jallelor.sdk.core.state.Metrics2
import com.jallelor.sdk.core.state.SessionState
import com.jallelor.sdk.core.state.Toggle
import kotlinx.coroutines.flow.MutableStateFlow

class FrameChannels(
    private val primaryFlow: MutableStateFlow<Any?>,
    private val secondaryFlow: MutableStateFlow<Any?>,
    private val config: Toggle,
    private val metrics: SessionState,
    private val logger: Metrics2,
) : TokenProvider {

    override fun getTokenFlow() = primaryFlow
    override fun getTokenStore() = config
    override fun getStatusFlow() = secondaryFlow
    override fun getTokenState() = metrics
    /**
     * Returns the Metrics2 instance supplied as logger.
     */
    override fun getBitmapStore() = logger

}
