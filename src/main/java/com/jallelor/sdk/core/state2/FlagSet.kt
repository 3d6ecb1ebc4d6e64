package com.jallelor.sdk.core.state2

/**
 * A session host's snapshot seen as flags (SessionHost.snapshotFlow): whether the capture screen
 * only previews (filter.EffectsSurfaceView's isPreviewing).
 */
class FlagSet(var previewing: Boolean = false) {
    companion object {
        /** The dispatch form filter.EffectsSurfaceView reads the flag by. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as FlagSet).previewing
    }
}
