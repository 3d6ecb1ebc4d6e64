/*
 * Samples four cubic Bezier curves once, at construction, and uploads them with the sample count
 * as shader uniforms. Each control array yields one table of 99 values, and setTotalPoints sends
 * all four tables to the program handle it is given.
 */
package com.jallelor.sdk.core.curves

import kotlin.math.pow

internal class BezierCurve : GlUniforms() {

    private val controlA = floatArrayOf(0.5f, 0.08667f, 0f, 0f)
    private val controlB = floatArrayOf(1f, 1f, 0.7925f, 0.525f)
    private val controlC = floatArrayOf(0f, 0f, 0.18f, 0.5f)
    private val controlD = floatArrayOf(0.525f, 0.2575f, 0f, 0f)
    private val totalPoints: Int = 99
    /**
     * Initializers run in declaration order, so the control arrays and totalPoints must stay above
     * these lines or sampling would see them unset.
     */
    private var htX = sampleCurve(controlA)
    private var htY = sampleCurve(controlB)
    private var hbX = sampleCurve(controlC)
    private var hbY = sampleCurve(controlD)

    // Evaluates the cubic Bezier given by the four control values at totalPoints evenly spaced steps.
    private fun sampleCurve(controlPoints: FloatArray): FloatArray {
        val list = ArrayList<Float>()
        for (i in 0 until totalPoints) {
            // t runs from 0 to 98/99; at i = 0 the value is controlPoints[0], for example 0.5 for
            // controlA.
            val t = i.toFloat() / totalPoints
            val s = 1f - t
            list.add(
                s.toDouble().pow(3.0).toFloat() * controlPoints[0] +
                    s.toDouble().pow(2.0).toFloat() * controlPoints[1] * 3f * t +
                    controlPoints[2] * 3f * s * t.toDouble().pow(2.0).toFloat() +
                    controlPoints[3] * t.toDouble().pow(3.0).toFloat()
            )
        }
        return list.toFloatArray()
    }

    fun setTotalPoints(n: Int) {
        glUniform1i(glGetUniformLocation(n, "totalPoints"), totalPoints)
        glUniform1fv(glGetUniformLocation(n, "ht_x"), htX)
        glUniform1fv(glGetUniformLocation(n, "ht_y"), htY)
        glUniform1fv(glGetUniformLocation(n, "hb_x"), hbX)
        glUniform1fv(glGetUniformLocation(n, "hb_y"), hbY)
    }

    companion object
}
