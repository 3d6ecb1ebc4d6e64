package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.NativeBridge

/** Combines a size and a native value into a pair. */
internal val buildSizeNativePair: suspend (Size, NativeBridge) -> Pair<Size, NativeBridge> =
    { size, nativeBridge -> Pair(size, nativeBridge) }
