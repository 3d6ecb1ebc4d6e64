package com.jallelor.sdk.core.j

/** The transport of the device's active network, as the telemetry reports it. */
enum class NetworkType {
    WIFI,
    CELLULAR,
    ETHERNET,
    BLUETOOTH,
    UNKNOWN
}
