/*
 * Answers codec queries from the Android MediaCodecList. Both public methods pack their arguments
 * into an array and call dispatch, which picks a handler from selector plus offset. findCodecs
 * reaches codecInfos, which calls dispatch again to build a MediaCodecList for the mode and
 * returns its codecInfos. getColorFormats reaches colorFormats, which turns the ColorFormat into a
 * MIME string through MimeResolver and reads that type's capability color formats.
 */
package com.jallelor.sdk.core.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import com.jallelor.sdk.core.config2.ColorFormat
import com.jallelor.sdk.core.mapping.MimeResolver

internal class CodecInfoSource : CodecQuery {
    override fun findCodecs(codecMode: Int): Array<out MediaCodecInfo> {
        // The keys sum to 410834191 + -410834190 = 1, which selects codecInfos; passing the mode
        // as seed does not change the route.
        return dispatch(arrayOf(this, codecMode), 410834191, -410834190, codecMode) as Array<out MediaCodecInfo>
    }

    override fun getColorFormats(
        codecInfo: MediaCodecInfo,
        mimeType: ColorFormat,
    ): IntArray {
        // These keys sum to 0, which falls to the colorFormats branch.
        return dispatch(
            arrayOf(
                this,
                codecInfo,
                mimeType
            ), -2110128751, 2110128751, System.identityHashCode(this)
        ) as IntArray
    }

    companion object {
        @JvmStatic
        private fun createCodecList(capabilities: Int): MediaCodecList = dispatch(
            arrayOf(capabilities),
            2090216013,
            -2090216011,
            capabilities
        ) as MediaCodecList

        @JvmStatic
        private fun colorFormats(objects: Array<out Any?>): Any {
            val codecInfo = objects[1] as MediaCodecInfo
            val mimeType = objects[2] as ColorFormat
            return codecInfo.getCapabilitiesForType(
                MimeResolver.dispatch(
                    arrayOf(mimeType),
                    -1384994463,
                    1384994465,
                    System.currentTimeMillis().toInt()
                ) as String
            ).colorFormats
        }

        @JvmStatic
        private fun codecInfos(objects: Array<out Any?>): Any {
            val codecMode = (objects[1] as Number).toInt()
            // The mode is the only array element because the MediaCodecList branch reads its
            // constructor argument from index 0.
            return (dispatch(
                arrayOf(codecMode), 2090216013, -2090216011, codecMode
            ) as MediaCodecList).codecInfos
        }

        /** Routes to the implementation selected by the key arguments. */
        @JvmStatic
        fun dispatch(objects: Array<out Any?>, selector: Int, offset: Int, seed: Int): Any {
            val notOffset = offset.inv()
            val mask = (offset or (seed.inv() or selector)).inv()
            // For any seed this reduces to selector + offset with Int wraparound; for example
            // 2090216013 + -2090216011 = 2 constructs a MediaCodecList, and every sum other than 1
            // or 2 goes to colorFormats.
            val route = selector * 471 + offset * 471 + (selector or offset) * -470 +
                ((selector.inv() or notOffset).inv() or (notOffset or seed).inv() or mask) * -470 +
                ((selector or notOffset or seed).inv() or mask) * 470
            return when (route) {
                1 -> codecInfos(objects)
                2 -> MediaCodecList((objects[0] as Number).toInt())
                else -> colorFormats(objects)
            }
        }
    }
}
