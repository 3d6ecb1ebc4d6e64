/*
 * Device manufacturer and model, sent as JSON through Gson under the keys given.
 */
package app.request.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceNFCLocationRequest(
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("deviceModel") val deviceModel: String
) : Serializable
