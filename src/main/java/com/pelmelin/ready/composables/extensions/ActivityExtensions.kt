/*
 * Helpers on activities and on UriHandler for the composable screens. They cover a
 * flash-capability check, system bar styling driven by UIResources, a URL opener that reports
 * failure with a toast, and an activity start with a slide-fade transition. applySystemBarStyle
 * reads every bar value first and applies them through enableEdgeToEdge. It sets the navigation
 * bar divider color separately, only on API 28 and above.
 */
package com.pelmelin.ready.composables.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.platform.UriHandler
import androidx.core.content.ContextCompat
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R

/**
 * Null-safe on both the activity and its package manager: either being null yields false instead
 * of throwing.
 */
fun Activity?.hasCameraFlash() = this?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) == true

fun ComponentActivity.applySystemBarStyle(uiResources: UIResources) {
    // A true value asks for dark icons on a light bar, so it selects SystemBarStyle.light below.
    val statusBarDarkIcons = uiResources.get(this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR)
    val statusBarColor = uiResources.get(this, UIResources.ReadIDColor.OS_STATUS_BAR_COLOR)
    val navigationBarDarkIcons = uiResources.get(this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR)
    val navigationBarColor =
        uiResources.get(this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_COLOR)
    val navigationBarDividerColor =
        uiResources.get(this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_DIVIDER_COLOR)

    enableEdgeToEdge(
        statusBarStyle = if (statusBarDarkIcons) {
            // Giving the same color as both scrim and darkScrim keeps the bar color fixed whether
            // or not the system is in dark theme. dark() takes a single scrim and draws light
            // icons.
            SystemBarStyle.light(scrim = statusBarColor, darkScrim = statusBarColor)
        } else {
            SystemBarStyle.dark(scrim = statusBarColor)
        },
        navigationBarStyle = if (navigationBarDarkIcons) {
            SystemBarStyle.light(scrim = navigationBarColor, darkScrim = navigationBarColor)
        } else {
            SystemBarStyle.dark(scrim = navigationBarColor)
        }
    )

    // Window.navigationBarDividerColor only exists from API 28 (P), so older devices keep the
    // system default divider.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.navigationBarDividerColor = navigationBarDividerColor
    }
}

/**
 * Only these two exception types are caught, both ending in the same toast: no app can handle the
 * URI, or the URI is rejected as invalid. Any other exception still propagates to the caller.
 */
fun UriHandler.openUrl(url: String, context: Context) {
    try {
        openUri(url)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, R.string.ready_link_not_openable, Toast.LENGTH_LONG).show()
    } catch (_: IllegalArgumentException) {
        Toast.makeText(context, R.string.ready_link_not_openable, Toast.LENGTH_LONG).show()
    }
}

/**
 * Starts a new activity and overrides its opening transition animation.
 *
 * @receiver Activity from which the new activity is started.
 * @param intent Intent of the new activity.
 */
fun Activity.startActivityWithTransition(intent: Intent) {
    // A null options bundle starts the activity with default launch options; the animation is set
    // by the override that follows.
    ContextCompat.startActivity(this, intent, null)
    // API 34 adds overrideActivityTransition with an explicit open type. Older versions use
    // overridePendingTransition, which must be called right after startActivity to affect this
    // launch.
    if (Build.VERSION.SDK_INT >= 34) {
        this.overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_OPEN,
            R.anim.readid_slide_fade_from_right_enter,
            R.anim.readid_slide_fade_from_right_exit
        )
    } else {
        @Suppress("DEPRECATION")
        this.overridePendingTransition(
            R.anim.readid_slide_fade_from_right_enter,
            R.anim.readid_slide_fade_from_right_exit
        )
    }
}
