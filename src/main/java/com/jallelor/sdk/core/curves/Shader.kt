package com.jallelor.sdk.core.curves

import android.opengl.GLES20

/** The base of a shader's settings that write themselves into its program's uniforms. */
internal abstract class Shader {

    companion object {
        fun getUniformLocation(program: Int, name: String): Int = GLES20.glGetUniformLocation(program, name)

        fun setUniform3f(location: Int, x: Float, y: Float, z: Float) = GLES20.glUniform3f(location, x, y, z)
    }
}
