package com.jallelor.sdk.core.curves

/**
 * The preview's aspect uniform: the view's width over its height, by which a step keeps the
 * picture unstretched.
 */
internal class ZoomHandler : GlUniforms() {
    private var aspectRatio = 1f

    companion object {
        /**
         * The sum of the first two keys picks the member: 1 sets the view's width and height, any
         * other writes the aspect ratio into the program.
         */
        fun dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val handler = os[0] as ZoomHandler
            if (a + b == 1) {
                handler.aspectRatio = (os[1] as Number).toFloat() / (os[2] as Number).toFloat()
            } else {
                uniform1f(getUniformLocation((os[1] as Number).toInt(), "aspectRatio"), handler.aspectRatio)
            }
            return null
        }
    }
}
