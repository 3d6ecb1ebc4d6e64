package com.pelmelin.core.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.annotation.Keep
import app.support.ViewIds
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.ConfigurableRotationFragment
import com.pelmelin.core.fragments.LoadingFragment
import com.pelmelin.core.viewmodels.ReadIDViewModel

/**
 * The SDK's activity, one subclass per screen orientation: runs the flow ReadIDUI.createIntent set,
 * from the first screen the navigation helpers pick, and returns RESULT_OK at Finish or
 * RESULT_CANCELED with a failure (ReadIDUI.getFailure()).
 */
@Keep
abstract class OrientationReadIDActivity : BaseActivity() {

    private val viewModel: ReadIDViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        ServiceLocator.init(this)
        super.onCreate(savedInstanceState)

        if (intent.hasExtra(EXTRA_USE_VULKAN)) {
            ReadIDData.useVulkan = intent.getBooleanExtra(EXTRA_USE_VULKAN, false)
        }
        if (!viewModel.allowScreenshots) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        if (savedInstanceState == null) {
            // Without a flow there is nothing to run: the failure is recorded and the flow ends.
            val startingFragment = viewModel.startingFragment ?: return cancel()
            viewModel.preloadDeviceNFCLocation()
            goTo(startingFragment, true, null)
        }
    }

    /**
     * The activity takes rotations itself (configChanges) and is recreated for them, unless the
     * screen shown is busy and refuses recreation (a chip read): that screen then rotates in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flow's first screen is shown in the loading screen's container.
        val screen = supportFragmentManager.findFragmentById(ViewIds.fragment_container)
            .let { if (it is LoadingFragment) supportFragmentManager.findFragmentById(ViewIds.frameContainer) ?: it else it }
        if (screen !is ConfigurableRotationFragment || screen.canRotateWithViewRecreation) {
            recreate()
        }
    }

    override fun getLanguage(): String? = ReadIDData.getFlow()?.language

    override fun shouldShowStatusBarInLandscapeMode(): Boolean = viewModel.shouldShowStatusBarInLandscapeMode()

    override fun getUIResources(): UIResources = viewModel.uiResources

    private companion object {
        const val EXTRA_USE_VULKAN = "use_vulkan"
    }
}
