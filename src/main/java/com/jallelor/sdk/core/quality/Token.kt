/*
 * Gathers a capture's settings, colour and flash configuration, session parameters and status
 * flags into one value object, and provides a static entry point that takes a Token from an
 * argument array and returns its target frame.
 */
package com.jallelor.sdk.core.quality

import com.jallelor.sdk.core.abstract_feedback.CaptureSettings
import com.jallelor.sdk.core.colour.ColourSequence
import com.jallelor.sdk.core.colour.FlashConfig
import com.jallelor.sdk.core.config.ConfigHolder
import com.jallelor.sdk.core.extends_.Buffer2
import com.jallelor.sdk.core.session3.LivenessParameters
import com.jallelor.sdk.core.state2.SettingsStore

/**
 * Equality and hashing cover every constructor property, including the mutable label, tag, value,
 * alias and failure, so changing one alters the hash of a token already stored in a hashed
 * collection.
 */
data class Token(
    @JvmField var label: String,
    val key: Key2,
    val descriptor: ColourSequence,
    @JvmField var tag: String?,
    @JvmField var value: String,
    val buffer: Buffer2,
    val target: Frame,
    val handler: ConfigHolder,
    val source: FlashConfig,
    val session: LivenessParameters,
    val sink: CaptureSettings,
    @JvmField var alias: String?,
    val isLocked: Boolean,
    val isReady: Boolean,
    val isVerified: Boolean,
    @JvmField var failure: SettingsStore?,
    val isEnabled: Boolean,
    val parent: QualityFrameParameters?
) {
    /**
     * Only args[0] is read, and it must be a non-null Token, or the cast throws; key, offset and
     * noise are ignored.
     */
    companion object {
        /** The token's values in the SDK's dispatch form (session3.ResultDispatcher reads its frame mode). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, offset: Int, noise: Int): Any = (args[0] as Token).target
    }
}
