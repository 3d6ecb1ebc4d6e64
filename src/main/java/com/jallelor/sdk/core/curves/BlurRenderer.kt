package com.jallelor.sdk.core.curves

import android.util.Size
import com.jallelor.sdk.core.defaults.SessionConfig

/**
 * The background blur's uniforms: whether the background is blurred, the blur's size and the
 * texel size of the view it samples.
 */
internal class BlurRenderer : GlUniforms() {
    private var effect = SessionConfig.BackgroundEffect.BLUR
    private var viewSize = Size(1, 1)
    private var blurSize = 1f

    companion object {
        /**
         * The sum of the first two keys picks the member: 0 says whether the background is
         * blurred, 1 sets the effect, 2 the view and frame sizes, 3 the blur's size, 4 and 5 write
         * the blur's size and the texel size into the program.
         */
        fun dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val renderer = os[0] as BlurRenderer
            when (a + b) {
                0 -> return renderer.effect == SessionConfig.BackgroundEffect.BLUR
                1 -> renderer.effect = os[1] as SessionConfig.BackgroundEffect
                2 -> renderer.viewSize = os[1] as Size
                3 -> renderer.blurSize = (os[1] as Number).toFloat()
                4 -> uniform1f(getUniformLocation((os[1] as Number).toInt(), "blurSize"), renderer.blurSize)
                else -> uniform2f(getUniformLocation((os[1] as Number).toInt(), "texelSize"),
                    1f / renderer.viewSize.width, 1f / renderer.viewSize.height)
            }
            return null
        }
    }
}
