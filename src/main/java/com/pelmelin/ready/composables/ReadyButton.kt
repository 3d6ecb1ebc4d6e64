/*
 * Renders two full-width rounded Material 3 buttons, primary and secondary, whose colors come at
 * runtime from the UI resource provider in LocalConfiguration, while padding, corner radius and
 * text size come from dimension resources. Each reads the context and provider, builds enabled and
 * disabled container and content colors, and draws its label through ReadyFormattedBodyText in the
 * bold font, with capitalisation set by the BUTTON_ALL_CAPS flag. The secondary button differs
 * only in its color keys and an added border stroke.
 */
package com.pelmelin.ready.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.pelmelin.core.configuration.UIResources.ReadIDBoolean
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration

@Composable
fun PrimaryButton(
    @StringRes textId: Int,
    onPrimaryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is needed because every resources.get lookup takes it along with the key.
    val context = LocalContext.current
    // Colors and the caps flag follow whatever configuration the enclosing composition provides,
    // so the same button changes look without code changes.
    val resources = LocalConfiguration.current.uiResources

    // The caller's modifier is applied first and fillMaxWidth plus horizontal padding are chained
    // after it, so the button fills the width and is then inset by readyButtonOuterSize on both
    // sides.
    Button(
        onClick = onPrimaryClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.readyButtonOuterSize)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.readyButtonCornerRadius)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(resources.get(context, ReadIDColor.PRIMARY_BUTTON_COLOR)),
            contentColor = Color(resources.get(context, ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR)),
            disabledContainerColor = Color(resources.get(context, ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR)),
            disabledContentColor = Color(resources.get(context, ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR)),
        ),
    ) {
        // The dimension's numeric value is reused as sp, so a 16dp resource becomes 16.sp and
        // scales with the user's font size. The label color is passed explicitly and matches the
        // enabled contentColor.
        ReadyFormattedBodyText(
            textId,
            fontSize = dimensionResource(id = R.dimen.readyTextDefaultSize).value.sp,
            fontFamily = FontFamily(Font(R.font.font_bold)),
            textAllCaps = resources.get(context, ReadIDBoolean.BUTTON_ALL_CAPS),
            color = Color(resources.get(context, ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR))
        )
    }
}

/**
 * Mirrors PrimaryButton step for step, using the SECONDARY_* color keys and adding a border.
 */
@Composable
fun SecondaryButton(
    @StringRes textId: Int,
    onSecondaryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.uiResources

    // The border uses the same rounded shape, with its width from secondaryBorderSize and its
    // color from SECONDARY_BUTTON_BORDER_COLOR.
    Button(
        onClick = onSecondaryClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.readyButtonOuterSize)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.readyButtonCornerRadius)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_COLOR)),
            contentColor = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR)),
            disabledContainerColor = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_DISABLED_COLOR)),
            disabledContentColor = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR)),
        ),
        border = BorderStroke(
            width = dimensionResource(id = R.dimen.secondaryBorderSize),
            color = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR))
        )
    ) {
        // The label uses the secondary text color key so it matches the enabled content color
        // above.
        ReadyFormattedBodyText(
            textId,
            fontSize = dimensionResource(id = R.dimen.readyTextDefaultSize).value.sp,
            fontFamily = FontFamily(Font(R.font.font_bold)),
            textAllCaps = resources.get(context, ReadIDBoolean.BUTTON_ALL_CAPS),
            color = Color(resources.get(context, ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR))
        )
    }
}
