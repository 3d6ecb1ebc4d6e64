package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.NativeBridge

/** Spreads a size/native pair and a second size into one triple. */
internal val buildTriple: suspend (Pair<Size, NativeBridge>, Size) -> Triple<Size, NativeBridge, Size> =
    { pair, size -> Triple(pair.first, pair.second, size) }
