package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.state.TargetData

/** The slice region, under the name TargetRegionProperty reads it by. */
internal val TargetData.pizzaSliceRegion: String
    get() = regionSlice
