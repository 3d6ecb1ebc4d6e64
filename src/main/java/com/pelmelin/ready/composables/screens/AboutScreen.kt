/*
 * Shows an about page: a header wired to navigateBack, text blocks with the version and build
 * number, up to three external links, and an entry that opens the open-source licences screen. For
 * each external link, the value of its string resource is the URL handed to the UriHandler openUrl
 * extension. Click lambdas are remembered against their inputs, so they stay the same object
 * across recompositions while those inputs are unchanged.
 */
package com.pelmelin.ready.composables.screens

import android.content.Context
import android.content.Intent

import androidx.activity.compose.LocalActivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.rememberVectorPainter

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadyDivider
import com.pelmelin.ready.composables.ReadyHeader
import com.pelmelin.ready.composables.ReadyLinkElement
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.extensions.startActivityWithTransition
import com.pelmelin.ready.composables.extensions.openUrl
import com.pelmelin.ready.composables.images.ChevronRightIcon
import com.pelmelin.ready.composables.images.LaunchIcon

import app.version.AppVersion

/**
 * Composable screen with the version and build number, the links whose texts are set, and the
 * open-source licences.
 */
@Composable
fun AboutScreen(
    modifier: Modifier = Modifier,
    version: String = AppVersion.value,
    buildNumber: Int = 3442305,
    navigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val activityContext = LocalActivity.current
    // This is null when the hosting activity is not a MainActivity, and the licences entry then
    // launches nothing.
    val mainActivity: MainActivity? = activityContext as? MainActivity
    val view = LocalUriHandler.current
    Column(modifier = Modifier.systemBarsPadding()) {
        ReadyHeader(stringResource(2131886108), navigateBack)
        ReadySurface(
            Modifier.fillMaxSize()
        ) {
            ReadyDivider()
            // The caller's modifier goes on this inner column, not the outer one, so it shapes
            // only the content below the divider.
            Column(modifier = modifier.padding(horizontal = dimensionResource(2131166019))) {
                val spacing = dimensionResource(2131166019)
                // A bare Modifier, so each child gets only its own padding and none of the
                // caller's modifier.
                val companion = Modifier
                ReadyTitleText(stringResource(2131886117),
                    companion.padding(top = spacing),
                    colorResource(2131099763))
                // The version string and build number are passed with the text resource id, and
                // the default build number applies when the caller gives none.
                ReadyBodyText(2131886831, version, buildNumber,
                    modifier = companion.padding(top = spacing))
                ReadyBodyText(2131886205,
                    modifier = companion.padding(vertical = spacing))

                val gitInfoTitle = stringResource(2131886378)
                // The link is shown only when this string resource is non-empty.
                if (gitInfoTitle.length > 0) {
                    val launchIcon = rememberVectorPainter(LaunchIcon)
                    // The remembered lambda passes gitInfoTitle as the URL, so this string
                    // resource holds the address while a separate resource id supplies the visible
                    // label.
                    val linkClick = remember(view, gitInfoTitle, context) {
                        { openFirstLink(view, gitInfoTitle, context) }
                    }
                    ReadyLinkElement(2131886377, launchIcon, onClick = linkClick)
                }

                val licenseTitle = stringResource(2131886204)
                if (licenseTitle.length > 0) {
                    val launchIcon = rememberVectorPainter(LaunchIcon)
                    val linkClick = remember(view, licenseTitle, context) {
                        { openSecondLink(view, licenseTitle, context) }
                    }
                    ReadyLinkElement(2131886206, launchIcon, onClick = linkClick)
                }

                val termsTitle = stringResource(2131886471)
                if (termsTitle.length > 0) {
                    val launchIcon = rememberVectorPainter(LaunchIcon)
                    val linkClick = remember(view, termsTitle, context) {
                        { openThirdLink(view, termsTitle, context) }
                    }
                    // Unlike the two links above, this one passes true as its third argument
                    // (showDivider).
                    ReadyLinkElement(2131886207, launchIcon, true, onClick = linkClick)
                }

                ReadyTitleText(stringResource(2131886274),
                    companion.padding(top = spacing),
                    colorResource(2131099763))
                ReadyBodyText(2131886275,
                    modifier = companion.padding(vertical = spacing))
                val chevronIcon = rememberVectorPainter(ChevronRightIcon)
                // Keyed on context and mainActivity, so a new activity instance gets a new click
                // handler.
                val licensesClick = remember(context, mainActivity) {
                    { openOssLicenses(context, mainActivity) }
                }
                // The positional arguments are a label id, the chevron icon, true, a second string
                // id and the click handler.
                ReadyLinkElement(2131886274, chevronIcon, true, 2131886126, licensesClick)
            }
        }
    }
}

/**
 * Each of these three helpers forwards its arguments unchanged to the openUrl extension; they
 * differ only in which link calls them.
 */
private fun openFirstLink(view: UriHandler, url: String, context: Context) {
    view.openUrl(url, context)
}

private fun openSecondLink(view: UriHandler, url: String, context: Context) {
    view.openUrl(url, context)
}

private fun openThirdLink(view: UriHandler, url: String, context: Context) {
    view.openUrl(url, context)
}

private fun openOssLicenses(context: Context, activity: MainActivity?) {
    // The title is set before the activity starts so the licences screen can use it, and it is set
    // even when activity is null.
    OssLicensesMenuActivity.setActivityTitle(context.getString(2131886274))
    if (activity != null) {
        // startActivityWithTransition is called on MainActivity with an Intent that targets the
        // licences menu activity from the play-services licences library.
        activity.startActivityWithTransition(
            Intent(
                context,
                OssLicensesMenuActivity::class.java
            )
        )
    }
}
