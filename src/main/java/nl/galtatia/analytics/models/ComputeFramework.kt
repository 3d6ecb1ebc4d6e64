/*
 * Names three compute framework options as an enum that Gson maps by SerializedName, with value
 * repeating each label.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ComputeFramework(val value: String) {
    @SerializedName("METAL")
    METAL("METAL"),
    @SerializedName("RENDERSCRIPT")
    RENDERSCRIPT("RENDERSCRIPT"),
    @SerializedName("VULKAN")
    VULKAN("VULKAN"),
}
