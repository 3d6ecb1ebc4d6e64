/*
 * Stores a pair of RGB float arrays and uploads them as the nextRGB and lineRGB vec3 uniforms of
 * the program selected by index; setColors only stores them, while refreshColors sends them to GL.
 */
package com.jallelor.sdk.core.curves

internal class ColorPalette : GlUniforms() {

    private var nextRgb: FloatArray = floatArrayOf()
    private var lineRgb: FloatArray = floatArrayOf()

    fun setColors(next: FloatArray, line: FloatArray) {
        this.nextRgb = next 
        this.lineRgb = line
    }

    /**
     * Call setColors first, because the default arrays are empty and reading elements 0 to 2 would
     * throw; only the first three elements are sent.
     */
    fun refreshColors(index: Int) {
        writeNextColors(index, nextRgb)
        writeLineColors(index, lineRgb)
    }

    private fun writeLineColors(index: Int, color: FloatArray) {
        lineRgb = color 
        color.apply {
            uniform3f(getUniformLocation(index, "lineRGB"), this[0], this[1], this[2])
        }
    }

    private fun writeNextColors(index: Int, color: FloatArray) {
        nextRgb = color 
        color.apply {
            uniform3f(getUniformLocation(index, "nextRGB"), this[0], this[1], this[2])
        }
    }

    companion object
}
