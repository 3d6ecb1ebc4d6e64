package com.jallelor.sdk.core.curves

import android.util.Size

internal class FlowStates() : Shader() {
    private lateinit var size: Size

    companion object

    fun applyPair(argument1: Int, argument2: Int) {
        size = Size(argument1, argument2)
    }

    /**
     * Must run after applyPair, because reading the unset lateinit size throws
     * UninitializedPropertyAccessException.
     */
    fun applyValue(argument: Int) {
        // Passes the stored size to the shader program as its iResolution uniform
        val location = Shader.getUniformLocation(argument, "iResolution")
        Shader.setUniform3f(location, size.width.toFloat(), size.height.toFloat(), 1f)
    }
}
