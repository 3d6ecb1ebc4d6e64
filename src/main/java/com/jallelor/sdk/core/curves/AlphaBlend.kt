/*
 * Stores a blend alpha, 0.75 until set, and setStep uploads it as uniform blendAlpha.
 */
package com.jallelor.sdk.core.curves

internal class AlphaBlend : GlUniforms() {

    private var blendAlpha: Float = 0.75f

    fun setBlendAlpha(n: Float) {
        blendAlpha = n
    }

    fun setStep(n: Int) {
        glUniform1f(glGetUniformLocation(n, "blendAlpha"), blendAlpha)
    }

    companion object
}
