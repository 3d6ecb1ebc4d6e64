package com.pelmelin.core.utils

import androidx.annotation.Keep
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.fragments.LoadingFragment

/**
 * The screens of the VIZ and NFC parts of the library. Each part maps its screens to fragment
 * classes in its navigation helper, which is looked up by name, so a part that is not in the
 * build yields no fragment class; only the loading screen, which is the core's own
 * (LoadingFragment), is there without them.
 */
@Keep
object ReflectionUtils {
    private const val TAG = "ReflectionUtils"
    private const val VIZ_NAVIGATION_HELPER = "com.pelmelin.mrz.fragments.VIZNavigationHelper"
    private const val NFC_NAVIGATION_HELPER = "com.pelmelin.nfc.fragments.NFCNavigationHelper"

    @Keep
    enum class VIZ { LOADING, DOCUMENT_SELECTION, VIZ_ANIMATION, VIZ, VIZ_CONFIRMATION, VIZ_MANUAL_INPUT, VIZ_RESULT }

    @Keep
    enum class NFC { LOADING, NFC, NFC_LEGACY, NFC_RESULT }

    @JvmStatic
    fun getFragmentClass(viz: VIZ): Class<out BaseFragment>? =
        getFragmentClass(VIZ_NAVIGATION_HELPER, VIZ::class.java, viz)
            ?: LoadingFragment::class.java.takeIf { viz == VIZ.LOADING }

    @JvmStatic
    fun getFragmentClass(nfc: NFC): Class<out BaseFragment>? =
        getFragmentClass(NFC_NAVIGATION_HELPER, NFC::class.java, nfc)
            ?: LoadingFragment::class.java.takeIf { nfc == NFC.LOADING }

    private fun <T> getFragmentClass(helperName: String, screenType: Class<T>, screen: T): Class<out BaseFragment>? =
        try {
            val fragmentClass = Class.forName(helperName)
                .getMethod("getFragmentClass", screenType)
                .invoke(null, screen) as Class<*>
            fragmentClass.asSubclass(BaseFragment::class.java)
        } catch (e: ReflectiveOperationException) {
            LogUtils.w(TAG, "No fragment for $screen: ${e.message}")
            null
        }
}
