package com.jallelor.sdk.core.mapping

import com.jallelor.sdk.core.config2.ColorFormat

/** The MIME type of a recording's video format, in the SDK's dispatch form (codec.CodecInfoSource asks it). */
internal object MimeResolver {
    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any = when (args[0] as ColorFormat) {
        ColorFormat.AVC -> "video/avc"
        ColorFormat.HEVC -> "video/hevc"
    }
}
