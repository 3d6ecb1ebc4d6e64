package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.defaults.SessionConfig

// Creates a SocketConnection for the given endpoint.
internal class EventFactory : ChannelFactory {
    /**
     * Each call builds a new SocketConnection; nothing is cached or reused.
     */
    override fun createChannel(endpointName: String, connectionParams: SessionConfig.Endpoint): ResponseHandler =
        Transport(endpointName, connectionParams)
}
