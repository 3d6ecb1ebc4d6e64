package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
enum class ComputeFramework(val value: String) {
    @FieldLabel("METAL")
    METAL("METAL"),
    @FieldLabel("RENDERSCRIPT")
    RENDERSCRIPT("RENDERSCRIPT"),
    @FieldLabel("VULKAN")
    VULKAN("VULKAN"),
}
