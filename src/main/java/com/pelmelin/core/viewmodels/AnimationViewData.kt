/*
 * Exposes the UI resources and play count an animation view reads.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources

@Keep
interface AnimationViewData {
    val uiResources: UIResources
    val playCount: Int
}
