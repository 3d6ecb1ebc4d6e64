/*
 * Maps each ReflectionUtils.VIZ screen value to the ScreenFragment subclass that shows it, for
 * callers that need a class rather than an instance.
 */
package com.pelmelin.mrz.fragments

import androidx.annotation.Keep
import app.viz.result.VizResultFragment
import com.pelmelin.core.fragments.LoadingFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.utils.ReflectionUtils

/**
 * @suppress
 */
@Keep
object VIZNavigationHelper {
    @JvmStatic
    fun getFragmentClass(viz: ReflectionUtils.VIZ): Class<out ScreenFragment> {
        // This when has no else branch, so adding a VIZ constant without a case here stops
        // compilation.
        return when (viz) {
            ReflectionUtils.VIZ.LOADING -> LoadingFragment::class.java
            ReflectionUtils.VIZ.DOCUMENT_SELECTION -> DocumentSelectionFragment::class.java
            ReflectionUtils.VIZ.VIZ_ANIMATION -> VIZAnimationFragment::class.java
            ReflectionUtils.VIZ.VIZ -> VizScanFragment::class.java
            ReflectionUtils.VIZ.VIZ_CONFIRMATION -> VIZConfirmationFragment::class.java
            ReflectionUtils.VIZ.VIZ_MANUAL_INPUT -> VIZManualInputFragment::class.java
            ReflectionUtils.VIZ.VIZ_RESULT -> VizResultFragment::class.java
        }
    }
}
