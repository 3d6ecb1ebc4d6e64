/*
 * Draws a clickable row that pairs body text with a tinted icon, framed by dividers. A divider is
 * always drawn above the row, and a second, bottom-padded divider follows only when showDivider is
 * true. The text and the icon both take the same configured icon-button color, looked up through
 * the local configuration with the current context. Taps anywhere on the row, not just on the
 * icon, go to onClick.
 */
package com.pelmelin.ready.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.ui.colors.LocalConfiguration

@Composable
fun ReadyLinkElement(
    @StringRes messageResId: Int,
    image: Painter,
    showDivider: Boolean = false,
    @StringRes accessibilityMessageResId: Int = 2131886279,
    onClick: () -> Unit
) {
    // The context is passed to every configuration color lookup below.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current.uiResources
    ReadyDivider()
    Row(
        modifier = Modifier
            .clickable(onClick = { onClick() }),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the text all width the icon leaves free, which pushes the icon to the
        // row's end.
        ReadyFormattedBodyText(
            text = messageResId,
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = 2131166022),
                vertical = dimensionResource(id = 2131166019)
            ).weight(1f),
            textColor = Color(configuration.get(context, ReadIDColor.ICON_BUTTON_COLOR))
        )
        // The icon uses the same padding as the text so both share one inset, and the tint
        // replaces the painter's own colors with the configured color.
        Image(
            painter = image,
            contentDescription = stringResource(accessibilityMessageResId, ""),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = 2131166022),
                vertical = dimensionResource(id = 2131166019)
            ),
            colorFilter = ColorFilter.tint(Color(configuration.get(context, ReadIDColor.ICON_BUTTON_COLOR))),
        )
    }
    // The bottom padding keeps the optional closing divider apart from whatever follows the row.
    if (showDivider) {
        ReadyDivider(
            Modifier.padding(bottom = dimensionResource(id = 2131166019))
        )
    }
}
