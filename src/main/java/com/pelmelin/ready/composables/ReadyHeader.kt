/*
 * Provides two top app bars. ReadyHeader shows a bold title and a back arrow that calls the
 * caller's callback. ReadyLogoToolbar shows a brand image from SessionSettings and an optional
 * about button that navigates through MainActivity's navController, followed by a divider.
 * ReadyHeader takes its bar and title colors from static color resources, while icon tints and the
 * logo bar background come from the runtime UI resource provider.
 */
package com.pelmelin.ready.composables

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.images.AboutIcon
import com.pelmelin.ready.composables.images.ArrowBackIcon
import com.pelmelin.ready.ui.colors.LocalConfiguration
import app.readid.settings.SessionSettings

/**
 * Material 3 top bar used to provide navigation back to a previous screen.
 *
 * @param title will be used as the top bar main title
 * @param navigateOnClick required callback to be triggered when back button is pressed
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadyHeader(
    title: String,
    navigateOnClick: () -> Unit
) {
    // The provider is used only for the back icon tint below.
    val resources = LocalConfiguration.current.uiResources

    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(id = R.color.actionBarBackgroundColor),
            navigationIconContentColor = colorResource(id = R.color.actionBarIconColor),
            titleContentColor = colorResource(id = R.color.actionBarTitleColor)
        ),
        title = {
            Text(
                title,
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.readyTextActionbarSize).value.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        },
        navigationIcon = {
            IconButton(onClick = { navigateOnClick() }) {
                // The explicit tint overrides the navigationIconContentColor set on the bar, so
                // the arrow always uses the runtime ICON_BUTTON_COLOR.
                Icon(
                    imageVector = ArrowBackIcon,
                    contentDescription = stringResource(id = R.string.readyCDBackBtn),
                    tint = Color(resources.get(LocalContext.current, ReadIDColor.ICON_BUTTON_COLOR))
                )
            }
        }
    )
}

/**
 * Material 3 top bar used to provide a logo image brand.
 *
 * @param displayAbout to know if it's necessary to display the about button
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadyLogoToolbar(
    displayAbout: Boolean = true
) {
    val resources = LocalConfiguration.current.uiResources
    val context = LocalContext.current
    // The safe cast yields null when the hosting activity is not MainActivity, and that null is
    // passed on to SessionSettings and the about click.
    val mainActivity = LocalActivity.current as? MainActivity

    // The title shows the session's logo or header bitmap, picked using the system dark-theme
    // flag. When that lookup returns null, the bundled id_logo_white drawable is used instead. In
    // both cases the company name is formatted into the content description.
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color(resources.get(LocalContext.current, ReadIDColor.HEADER_COLOR))
        ),
        title = {
            val logoOrHeaderImage = SessionSettings.getLogoOrHeaderImage(mainActivity, isSystemInDarkTheme())
            val companyName = SessionSettings.getCompanyName(mainActivity, "")

            logoOrHeaderImage?.let { bitmap ->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.logoDescription, companyName)
                )
            } ?: Image(
                painter = painterResource(id = R.drawable.id_logo_white),
                contentDescription = stringResource(R.string.logoDescription, companyName),
            )
        },
        actions = {
            if (displayAbout) {
                // Navigates to the ABOUT route with launchSingleTop, so repeated taps reuse an
                // ABOUT entry already on top instead of stacking copies. If the activity or its
                // navController is null, the tap does nothing.
                IconButton(onClick = { mainActivity?.navController?.navigate("ABOUT") { launchSingleTop = true } }) {
                    // An Image with a tint color filter is used rather than an Icon, so the color
                    // comes only from the filter.
                    Image(
                        imageVector = AboutIcon,
                        contentDescription = stringResource(id = R.string.readyCDAbout),
                        colorFilter = ColorFilter.tint(Color(resources.get(context, ReadIDColor.ICON_BUTTON_COLOR)))
                    )
                }
            }
        }
    )
    // The divider is emitted as a sibling after the bar, so it appears beneath it only when the
    // caller's layout stacks children vertically.
    ReadyDivider()
}
