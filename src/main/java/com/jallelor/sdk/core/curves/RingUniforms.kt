package com.jallelor.sdk.core.curves

/**
 * The progress ring's uniform: the size of the view it is drawn in.
 */
internal class RingUniforms : GlUniforms() {
    private var width = 1
    private var height = 1

    companion object {
        /**
         * The sum of the first two keys picks the member: 1 sets the view's width and height, any
         * other writes them into the program.
         */
        fun dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val ring = os[0] as RingUniforms
            if (a + b == 1) {
                ring.width = (os[1] as Number).toInt()
                ring.height = (os[2] as Number).toInt()
            } else {
                uniform2f(getUniformLocation((os[1] as Number).toInt(), "ringResolution"), ring.width.toFloat(), ring.height.toFloat())
            }
            return null
        }
    }
}
