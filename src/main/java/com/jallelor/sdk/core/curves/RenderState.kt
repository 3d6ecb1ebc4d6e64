/*
 * Wraps a ViewportTransform and forwards bounds, dimensions and value reads to it through
 * ViewportTransform.dispatch, with each call identified by a fixed pair of integers. setIndex
 * reads four floats back from the transform and writes them as the scaleX, scaleY, offsetX and
 * offsetY uniforms of the program at the given index. Those uniforms reflect whatever state the
 * transform holds when setIndex runs.
 */
package com.jallelor.sdk.core.curves

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.imaging.ViewportTransform

internal class RenderState : GlUniforms() {
    private val renderer = ViewportTransform()

    fun setBounds(bounds: Rect, size: Size) =
        applyBounds(bounds, size) 

    fun setDimensions(w: Int, h: Int) =
        performDimensionSetup(w, h)

    /**
     * Uses the same dispatch pair that applyScaleOffset uses for the scaleX uniform.
     */
    fun getScale(): Float =
        readFloat(hash = -472321030, methodId = 472321033)

    fun getAlpha(): Float =
        readFloat(hash = -932451214, methodId = 932451230)

    fun setIndex(index: Int) =
        applyScaleOffset(index)

    /**
     * The result is cast unchecked to the caller's T, so a type mismatch only shows up as a
     * ClassCastException where the value is used.
     */
    @Suppress("SameParameterValue", "UNCHECKED_CAST")
    private fun <T> readFloat(hash: Int, methodId: Int): T =
        ViewportTransform.dispatch(arrayOf<Any?>(renderer), hash, methodId, System.identityHashCode(renderer)) as T

    private fun applyBounds(
        area: Rect,
        screenSize: Size
    ) {
        val dispatchTarget = renderer
        val sourceBounds = area
        val destinationSize = screenSize
        // The transform goes first in the argument array and its identity hash is passed as the
        // last argument.
        ViewportTransform.dispatch(
            arrayOf<Any?>(dispatchTarget, sourceBounds, destinationSize),
            -609753094,
            609753105,
            System.identityHashCode(dispatchTarget)
        )
    }

    private fun performDimensionSetup(width: Int, height: Int) {
        ViewportTransform.dispatch(
            arrayOf<Any?>(renderer, width, height),
            1303378476,
            -1303378464,
            width
        )
    }

    // Pushes the renderer's scale and offset values into the shader uniforms
    private fun applyScaleOffset(index: Int) {
        uniform1f(getUniformLocation(index, "scaleX"), readFloat<Float>(hash = -472321030, methodId = 472321033))
        uniform1f(getUniformLocation(index, "scaleY"), readFloat<Float>(hash = -956510702, methodId = 956510706))
        uniform1f(getUniformLocation(index, "offsetX"), readFloat<Float>(hash = 1657158620, methodId = -1657158615))
        uniform1f(getUniformLocation(index, "offsetY"), readFloat<Float>(hash = -932451214, methodId = 932451230))
    }

    companion object
}
