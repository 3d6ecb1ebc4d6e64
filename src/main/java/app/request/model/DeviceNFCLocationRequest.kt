package app.request.model

import b4.c_2
import java.io.Serializable

/**
 * Serializable pair of the device manufacturer and model strings.
 */
data class DeviceNFCLocationRequest(
    @c_2("manufacturer") val manufacturer: String,
    @c_2("deviceModel") val deviceModel: String
) : Serializable
