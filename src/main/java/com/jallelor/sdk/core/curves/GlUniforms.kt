package com.jallelor.sdk.core.curves

import android.opengl.GLES20

/**
 * The base of the overlays that write their values into a GL program's uniforms: the uniform
 * calls they make, by location, on the current GL context.
 */
abstract class GlUniforms {

    companion object {
        fun getUniformLocation(program: Int, name: String): Int = GLES20.glGetUniformLocation(program, name)

        fun glGetUniformLocation(program: Int, name: String): Int = GLES20.glGetUniformLocation(program, name)

        fun uniform1f(location: Int, x: Float) = GLES20.glUniform1f(location, x)

        fun uniform2f(location: Int, x: Float, y: Float) = GLES20.glUniform2f(location, x, y)

        fun uniform3f(location: Int, x: Float, y: Float, z: Float) = GLES20.glUniform3f(location, x, y, z)

        fun uniform4f(location: Int, x: Float, y: Float, z: Float, w: Float) = GLES20.glUniform4f(location, x, y, z, w)

        fun glUniform1f(location: Int, x: Float) = GLES20.glUniform1f(location, x)

        fun glUniform1i(location: Int, x: Int) = GLES20.glUniform1i(location, x)

        fun glUniform1fv(location: Int, values: FloatArray) = GLES20.glUniform1fv(location, values.size, values, 0)
    }
}
