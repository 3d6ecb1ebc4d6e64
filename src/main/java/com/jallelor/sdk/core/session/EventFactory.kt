package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.defaults.SessionConfig

// Creates a SocketConnection for the given endpoint.
internal class EventFactory : ConnectionFactory {
    /**
     * Each call builds a new SocketConnection; nothing is cached or reused.
     */
    override fun create(endpointName: String, connectionParams: SessionConfig.Endpoint): Connection =
        SocketConnection(endpointName, connectionParams)
}
