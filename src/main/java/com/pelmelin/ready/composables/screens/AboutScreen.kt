package com.pelmelin.ready.composables.screens

import B0.g_2

import I0.r0_2

import Y0.F_2

import android.content.Context
import android.content.Intent

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.a1_2
import androidx.compose.ui.platform.c0_2

import b.f_2

import c0.L_2
import c0.b_2
import c0.d_2

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyDividerKt
import com.pelmelin.ready.composables.ReadyHeaderKt
import com.pelmelin.ready.composables.ReadyLinkElementKt
import com.pelmelin.ready.composables.ReadySurfaceKt
import com.pelmelin.ready.composables.ReadyTextKt
import com.pelmelin.ready.composables.extensions.ActivityExtensionsKt
import com.pelmelin.ready.composables.images.ChevronRightIconKt
import com.pelmelin.ready.composables.images.LaunchIconKt

import l5.a_2

import p0.D1_2
import p0.L0_2
import p0.X0_2
import p0.j_2
import p0.m
import p0.p_2
import p0.y_2

import x0.c_2

/**
 * Composable screen. Its parameters are tracked in the changed and defaults bitmasks, one bit pair
 * per argument: modifier 0x6, version 0x30, buildNumber 0x180, navigateBack 0xc00.
 */
fun AboutScreen(
    modifier: g_2?,
    version: String?,
    buildNumber: Int,
    navigateBack: Function0<Unit>,
    composer: m,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    var buildNumberValue = buildNumber
    val restartComposer = composer.p(2071088415)
    // Track which arguments changed or fall back to their defaults.
    val modifierDefault = defaults and 1
    var modifierValue: g_2?
    if (modifierDefault != 0) {
        // A defaulted argument is marked as unchanged here, and its real default value is filled
        // in further down.
        dirty = changed or 6
        modifierValue = modifier
    } else if ((changed and 6) == 0) {
        modifierValue = modifier
        dirty = (if (restartComposer.Q(modifier)) 4 else 2) or changed
    } else {
        modifierValue = modifier
    }
    var versionValue: String?
    if ((changed and 0x30) == 0) {
        val versionDirty: Int
        if ((defaults and 2) == 0) {
            versionValue = version
            versionDirty = if (restartComposer.Q(version)) 32 else 16
        } else {
            versionValue = version
            versionDirty = 16
        }
        dirty = dirty or versionDirty
    } else {
        versionValue = version
    }
    val buildNumberDefault = defaults and 4
    if (buildNumberDefault != 0) {
        // A defaulted build number is flagged as unchanged (0x180), and its value is only assigned
        // when defaults are applied.
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.i(buildNumber)) 256 else 128)
    }
    if ((defaults and 8) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.l(navigateBack)) 2048 else 1024)
    }
    // The body is skipped only when every argument reports its unchanged value and bit 0 is clear:
    // 2 + 16 + 128 + 1024 = 1170 under the mask 0x493.
    if ((dirty and 0x493) == 1170 && restartComposer.s()) {
        restartComposer.A()
    } else {
        restartComposer.o()
        // Bit 0 of changed is set when this function is called again from the restart lambda. In
        // that case the defaults were already resolved and are not recomputed.
        if ((changed and 1) != 0 && !restartComposer.E()) {
            restartComposer.A()
            if ((defaults and 2) != 0) {
                // The version bits are cleared so a defaulted version is never treated as a stable
                // argument.
                dirty = dirty and 0x70.inv()
            }
        } else {
            if (modifierDefault != 0) {
                modifierValue = g_2.a_5
            }
            if ((defaults and 2) != 0) {
                versionValue = a_2.a.a()
                dirty = dirty and 0x70.inv()
            }
            if (buildNumberDefault != 0) {
                // Default build number shown when the caller passes none.
                buildNumberValue = 3442305
            }
        }
        restartComposer.P()
        if (p_2.H()) {
            p_2.Q(2071088415, dirty, -1, "com.pelmelin.ready.composables.screens.AboutScreen (AboutScreen.kt:39)")
        }
        val context = restartComposer.M(AndroidCompositionLocals_androidKt.getLocalContext()) as Context
        val activityContext = restartComposer.M(f_2.a())
        val mainActivity: MainActivity? = activityContext as? MainActivity
        val view = restartComposer.M(c0_2.j()) as a1_2
        val companionModifier = g_2.a_5
        val columnModifier = L_2.c(companionModifier)
        // The setup from here to the header creates or reuses the outer column node, and the steps
        // must keep this order.
        val measurePolicy: F_2 = d_2.a(b_2.a.f(), B0.b_2.a.j(), restartComposer, 0)
        val compositeKeyHash = j_2.a(restartComposer, 0)
        val localMap: y_2 = restartComposer.D()
        val materializedModifier = B0.f_2.e(restartComposer, columnModifier)
        val nodeCompanion = a1.g_2.Q
        val factory = nodeCompanion.a()
        if (restartComposer.u() == null) {
            j_2.b()
        }
        restartComposer.r()
        if (restartComposer.m()) {
            restartComposer.x(factory)
        } else {
            restartComposer.F()
        }
        val updater = D1_2.a(restartComposer)
        D1_2.c(updater, measurePolicy, nodeCompanion.c())
        D1_2.c(updater, localMap, nodeCompanion.e())
        val setCompositeKeyHash = nodeCompanion.b()
        // The key hash is written when the node is new or when the stored hash differs, which
        // avoids redundant updates.
        if (updater.m() || updater.g() != compositeKeyHash) {
            updater.H(compositeKeyHash)
            updater.z(compositeKeyHash, setCompositeKeyHash)
        }
        D1_2.c(updater, materializedModifier, nodeCompanion.d())
        val columnScope = c0.g_2.a
        // Shifting right by 6 moves navigateBack's bits from 0xc00 down to 0x30, the slot that
        // ReadyHeader expects for its second argument.
        ReadyHeaderKt.ReadyHeader(d1.j_2.a(2131886108, restartComposer, 6), navigateBack, restartComposer, (dirty shr 6) and 0x70)
        // These values are copied into locals so the content lambda captures the resolved
        // defaults.
        val surfaceModifier = modifierValue
        val versionText = versionValue
        val buildNumberText = buildNumberValue
        ReadySurfaceKt.ReadySurface(
            androidx.compose.foundation.layout.m.e(companionModifier, 0.0f, 1, null),
            c_2.d(607189741, true, { contentComposer: m, contentChanged: Int ->
                if ((contentChanged and 3) == 2 && contentComposer.s()) {
                    contentComposer.A()
                } else {
                    if (p_2.H()) {
                        p_2.Q(607189741, contentChanged, -1,
                            "com.pelmelin.ready.composables.screens.AboutScreen.<anonymous>.<anonymous> (AboutScreen.kt:47)")
                    }
                    ReadyDividerKt.ReadyDivider(null, contentComposer, 0, 1)
                    val contentModifier = androidx.compose.foundation.layout.j_2.k(surfaceModifier, d1.f_2.a(2131166019, contentComposer, 6), 0.0f, 2, null)
                    val contentMeasurePolicy: F_2 = d_2.a(b_2.a.f(), B0.b_2.a.j(), contentComposer, 0)
                    val contentKeyHash = j_2.a(contentComposer, 0)
                    val contentLocalMap: y_2 = contentComposer.D()
                    val contentMaterializedModifier = B0.f_2.e(contentComposer, contentModifier)
                    val contentNodeCompanion = a1.g_2.Q
                    val contentFactory = contentNodeCompanion.a()
                    if (contentComposer.u() == null) {
                        j_2.b()
                    }
                    contentComposer.r()
                    if (contentComposer.m()) {
                        contentComposer.x(contentFactory)
                    } else {
                        contentComposer.F()
                    }
                    val contentUpdater = D1_2.a(contentComposer)
                    D1_2.c(contentUpdater, contentMeasurePolicy, contentNodeCompanion.c())
                    D1_2.c(contentUpdater, contentLocalMap, contentNodeCompanion.e())
                    val setContentKeyHash = contentNodeCompanion.b()
                    if (contentUpdater.m() || contentUpdater.g() != contentKeyHash) {
                        contentUpdater.H(contentKeyHash)
                        contentUpdater.z(contentKeyHash, setContentKeyHash)
                    }
                    D1_2.c(contentUpdater, contentMaterializedModifier, contentNodeCompanion.d())
                    val contentColumnScope = c0.g_2.a
                    val spacing = d1.f_2.a(2131166019, contentComposer, 6)
                    val companion = g_2.a_5
                    ReadyTextKt.ReadyTitleText(2131886117,
                        androidx.compose.foundation.layout.j_2.m(companion, 0.0f, spacing, 0.0f, 0.0f, 13, null),
                        r0_2.g(d1.b_2.a(2131099763, contentComposer, 6)), contentComposer, 6, 0)
                    ReadyTextKt.ReadyText(2131886831, arrayOf<Any?>(versionText, buildNumberText),
                        androidx.compose.foundation.layout.j_2.m(companion, 0.0f, spacing, 0.0f, 0.0f, 13, null), false, 0L,
                        null, null, null, 0L, contentComposer, 6, 504)
                    ReadyTextKt.ReadyText(2131886205, arrayOf<Any?>(),
                        androidx.compose.foundation.layout.j_2.k(companion, 0.0f, spacing, 1, null), false, 0L, null, null,
                        null, 0L, contentComposer, 6, 504)

                    val gitInfoTitle = d1.j_2.a(2131886378, contentComposer, 6)
                    contentComposer.R(-350202983)
                    // The link is shown only when this string resource is non-empty. The group
                    // around it stays balanced either way.
                    if (gitInfoTitle.length > 0) {
                        val launchIcon = LaunchIconKt.getLaunchIcon(contentComposer, 0)
                        contentComposer.R(-1746271574)
                        // The cached click handler is rebuilt only when view, title or context
                        // change, or when nothing is cached yet.
                        val invalid = contentComposer.l(view) or contentComposer.Q(gitInfoTitle) or contentComposer.l(context)
                        var onClick = contentComposer.g()
                        if (invalid || onClick === m.a.a()) {
                            onClick = { openFirstLink(view, gitInfoTitle, context) }
                            contentComposer.H(onClick)
                        }
                        val linkClick = onClick as Function0<*>
                        contentComposer.G()
                        ReadyLinkElementKt.ReadyLinkElement(2131886377, launchIcon, false, 0, linkClick, contentComposer, 6, 12)
                    }
                    contentComposer.G()

                    val licenseTitle = d1.j_2.a(2131886204, contentComposer, 6)
                    contentComposer.R(-350190356)
                    if (licenseTitle.length > 0) {
                        val launchIcon = LaunchIconKt.getLaunchIcon(contentComposer, 0)
                        contentComposer.R(-1746271574)
                        val invalid = contentComposer.l(view) or contentComposer.Q(licenseTitle) or contentComposer.l(context)
                        var onClick = contentComposer.g()
                        if (invalid || onClick === m.a.a()) {
                            onClick = { openSecondLink(view, licenseTitle, context) }
                            contentComposer.H(onClick)
                        }
                        val linkClick = onClick as Function0<*>
                        contentComposer.G()
                        ReadyLinkElementKt.ReadyLinkElement(2131886206, launchIcon, false, 0, linkClick, contentComposer, 6, 12)
                    }
                    contentComposer.G()

                    val termsTitle = d1.j_2.a(2131886471, contentComposer, 6)
                    contentComposer.R(-350177494)
                    if (termsTitle.length > 0) {
                        val launchIcon = LaunchIconKt.getLaunchIcon(contentComposer, 0)
                        contentComposer.R(-1746271574)
                        val invalid = contentComposer.l(view) or contentComposer.Q(termsTitle) or contentComposer.l(context)
                        var onClick = contentComposer.g()
                        if (invalid || onClick === m.a.a()) {
                            onClick = { openThirdLink(view, termsTitle, context) }
                            contentComposer.H(onClick)
                        }
                        val linkClick = onClick as Function0<*>
                        contentComposer.G()
                        // Unlike the two links above, this one passes true as its third argument,
                        // which changes the flags 390 and 8.
                        ReadyLinkElementKt.ReadyLinkElement(2131886207, launchIcon, true, 0, linkClick, contentComposer, 390, 8)
                    }
                    contentComposer.G()

                    ReadyTextKt.ReadyTitleText(2131886274,
                        androidx.compose.foundation.layout.j_2.m(companion, 0.0f, spacing, 0.0f, 0.0f, 13, null),
                        r0_2.g(d1.b_2.a(2131099763, contentComposer, 6)), contentComposer, 6, 0)
                    ReadyTextKt.ReadyText(2131886275, arrayOf<Any?>(),
                        androidx.compose.foundation.layout.j_2.k(companion, 0.0f, spacing, 1, null), false, 0L, null, null,
                        null, 0L, contentComposer, 6, 504)
                    val chevronIcon = ChevronRightIconKt.getChevronRightIcon(contentComposer, 0)
                    contentComposer.R(-1633490746)
                    // mainActivity may be null when the composition context is not a MainActivity,
                    // and the handler is keyed on it.
                    val invalid = contentComposer.l(context) or contentComposer.l(mainActivity)
                    var onClick = contentComposer.g()
                    if (invalid || onClick === m.a.a()) {
                        onClick = { openOssLicenses(context, mainActivity) }
                        contentComposer.H(onClick)
                    }
                    val licensesClick = onClick as Function0<*>
                    contentComposer.G()
                    ReadyLinkElementKt.ReadyLinkElement(2131886274, chevronIcon, true, 2131886126, licensesClick, contentComposer, 3462, 0)
                    contentComposer.O()
                    if (p_2.H()) {
                        p_2.P()
                    }
                }
            }, restartComposer, 54),
            restartComposer, 54, 0
        )
        restartComposer.O()
        if (p_2.H()) {
            p_2.P()
        }
    }
    // Registers a restart lambda that re-invokes the screen with the resolved values. It passes
    // changed or 1 so that the defaults are not applied again.
    val scope: X0_2? = restartComposer.w()
    if (scope != null) {
        val modifierArg = modifierValue
        val versionArg = versionValue
        val buildNumberArg = buildNumberValue
        scope.a { nextComposer: m, _: Int ->
            AboutScreen(modifierArg, versionArg, buildNumberArg, navigateBack, nextComposer, L0_2.a(changed or 1), defaults)
        }
    }
}

private fun openFirstLink(view: a1_2, url: String, context: Context) {
    ActivityExtensionsKt.openUri(view, url, context)
}

private fun openSecondLink(view: a1_2, url: String, context: Context) {
    ActivityExtensionsKt.openUri(view, url, context)
}

private fun openThirdLink(view: a1_2, url: String, context: Context) {
    ActivityExtensionsKt.openUri(view, url, context)
}

private fun openOssLicenses(context: Context, activity: MainActivity?) {
    // The title is set before the launch so the licenses screen shows it. It is set even when no
    // activity is available.
    OssLicensesMenuActivity.setActivityTitle(context.getString(2131886274))
    // Without a MainActivity nothing is launched, and the click has no effect.
    if (activity != null) {
        ActivityExtensionsKt.launchIntent(
            activity,
            Intent(
                context,
                OssLicensesMenuActivity::class.java
            )
        )
    }
}
