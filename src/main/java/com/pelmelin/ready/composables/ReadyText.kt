package com.pelmelin.ready.composables

import androidx.compose.material3.Text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.ui.colors.LocalConfiguration

import java.util.Locale

/**
 * Renders body text with the configured typography and theme-aware defaults.
 *
 * The text color is taken from the configured UI resources unless [colorOverride] is given.
 *
 * @param text The text content to display.
 * @param modifier Modifier applied to the text.
 * @param allCaps When `true`, converts [text] to uppercase.
 * @param color Font size of the text.
 * @param fontFamily Optional typeface override.
 * @param textStyle Base text style.
 * @param colorOverride Optional text color override.
 * @param letterSpacing Line height of the text.
 */
@Composable
fun ReadyBodyText(
    text: String,
    modifier: Modifier = Modifier,
    allCaps: Boolean = false,
    color: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    // The default style reads a dimension resource, so it is built during composition. It picks
    // up the fontFamily given before it.
    textStyle: TextStyle = TextStyle(
        fontSize = dimensionResource(2131166035).value.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily
    ),
    colorOverride: Color? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified
) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.uiResources
    // Locale.ROOT keeps the uppercasing independent of the device language. Without it, the
    // Turkish locale would map "i" to a dotted capital.
    val transformedText = if (allCaps) text.uppercase(Locale.ROOT) else text
    // A non-null colorOverride always wins. Otherwise the configured TEXT_COLOR is resolved
    // again on every composition, so a change in configurationLocal is picked up.
    val color1 = colorOverride ?: Color(
        resources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
    )
    Text(
        text = transformedText,
        modifier = modifier,
        color = color1,
        fontSize = color,
        fontFamily = fontFamily,
        lineHeight = letterSpacing,
        style = textStyle
    )
}

/**
 * Renders formatted body text from a string resource.
 *
 * @param resId String resource containing format placeholders.
 * @param formatArgs Arguments used to fill in the format placeholders.
 * @param modifier Modifier applied to the text.
 * @param allCaps When `true`, converts the formatted text to uppercase.
 * @param color Font size of the text.
 * @param fontFamily Optional typeface override.
 * @param textStyle Base text style.
 * @param colorOverride Optional text color override.
 * @param letterSpacing Line height of the text.
 */
@Composable
fun ReadyBodyText(
    resId: Int,
    vararg formatArgs: Any,
    modifier: Modifier = Modifier,
    allCaps: Boolean = false,
    color: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    textStyle: TextStyle = TextStyle(
        fontSize = dimensionResource(2131166035).value.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily
    ),
    colorOverride: Color? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified
) {
    // The array is copied to spread it into stringResource's vararg. Later changes to the caller's
    // array therefore do not reach the already resolved string.
    ReadyBodyText(
        stringResource(
            resId,
            *formatArgs
        ),
        modifier,
        allCaps,
        color,
        fontFamily,
        textStyle,
        colorOverride,
        letterSpacing
    )
}

/**
 * Renders a section header from a string resource, marked as a heading for accessibility.
 *
 * @param resId String resource of the header text.
 * @param modifier Modifier applied to the text.
 * @param color Optional text color override.
 */
@Composable
fun ReadySectionHeader(
    resId: Int,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    val resources = LocalConfiguration.current.uiResources
    // An empty array means the resource text is used as is, with nothing substituted.
    val formatArgs = arrayOf<Any>()
    // Remembered semantics block that marks the text as a heading.
    // The lambda is created once and stored in the slot table. Reusing the same instance keeps
    // headerModifier equal across recompositions, so the text does not recompose only because
    // a new lambda was built.
    val properties: SemanticsPropertyReceiver.() -> Unit = remember { { heading() } }
    val headerModifier = modifier.semantics(properties = properties)
    val textStyle = TextStyle(
        fontSize = dimensionResource(2131166035).value.sp, fontWeight = FontWeight.SemiBold
    )
    // A non-null color wins. Otherwise the configured SECTION_HEADER_TEXT_COLOR is used. The
    // result always reaches the body text as colorOverride.
    val textColor = color ?: Color(
        resources.get(
            LocalContext.current,
            UIResources.ReadIDColor.SECTION_HEADER_TEXT_COLOR
        )
    )
    // allCaps, color, fontFamily and letterSpacing keep their defaults. textStyle and
    // colorOverride are passed explicitly.
    ReadyBodyText(
        resId, *formatArgs, modifier = headerModifier, textStyle = textStyle, colorOverride = textColor
    )
}

/**
 * Renders a title from a string resource.
 *
 * @param resId String resource of the title text.
 * @param modifier Modifier applied to the text.
 */
@Composable
fun ReadyTitleText(
    resId: Int,
    modifier: Modifier = Modifier
) {
    // The resId is resolved to a string first. color is left at its default of null, so the
    // title color comes from configuration.
    ReadyTitleText(stringResource(resId), modifier)
}

/**
 * Renders a title, marked as a heading for accessibility.
 *
 * @param text The title text.
 * @param modifier Modifier applied to the text.
 * @param color Optional text color override.
 */
@Composable
fun ReadyTitleText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.uiResources
    // Remembered semantics block that marks the text as a heading.
    val properties: SemanticsPropertyReceiver.() -> Unit = remember { { heading() } }
    val titleModifier = modifier.semantics(properties = properties)
    // The font size is read on every composition, so a change to the dimension resource is
    // picked up.
    val fontSize = dimensionResource(2131166037).value.sp
    // An explicit color wins over the configured TITLE_COLOR. The result goes into the style
    // and into colorOverride.
    val textColor = color ?: Color(resources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
    val fontWeight = FontWeight.Bold
    val fontFamily = FontFamily(Font(2131296262))
    // allCaps, color, fontFamily and letterSpacing keep their defaults. colorOverride carries
    // the title color, so the body text passes it to Text alongside this style.
    ReadyBodyText(
        text, titleModifier,
        textStyle = TextStyle(
            color = textColor, fontSize = fontSize, fontWeight = fontWeight, fontFamily = fontFamily
        ),
        colorOverride = textColor
    )
}

/**
 * Renders body text from a string resource whose text may carry HTML markup (bold, italic, links),
 * with the configured text colour unless [color] or [textColor] is given.
 *
 * @param text String resource of the text; [id] names the same resource.
 * @param textAllCaps When `true`, converts the text to uppercase.
 */
@Composable
fun ReadyFormattedBodyText(
    text: Int = 0,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = dimensionResource(2131166035).value.sp,
    fontFamily: FontFamily? = null,
    textAllCaps: Boolean = false,
    color: Color? = null,
    textColor: Color? = null,
    id: Int = text
) {
    val resources = LocalConfiguration.current.uiResources
    val source = stringResource(id)
    val formatted = AnnotatedString.fromHtml(if (textAllCaps) source.uppercase(Locale.ROOT) else source)
    Text(
        text = formatted,
        modifier = modifier,
        color = color ?: textColor ?: Color(resources.get(LocalContext.current, UIResources.ReadIDColor.TEXT_COLOR)),
        style = TextStyle(fontSize = fontSize, fontWeight = FontWeight.Normal, fontFamily = fontFamily)
    )
}

/**
 * Renders a text, given or from the string resource [textKey], in the given font; with
 * [contentDescription] the text is also what accessibility services read for it.
 */
@Composable
fun ReadyText(
    textKey: Int = 0,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    color: Color? = null,
    contentDescription: Boolean = false,
    text: String = stringResource(textKey)
) {
    val resources = LocalConfiguration.current.uiResources
    Text(
        text = text,
        modifier = if (contentDescription) modifier.semantics { this.contentDescription = text } else modifier,
        color = color ?: Color(resources.get(LocalContext.current, UIResources.ReadIDColor.TEXT_COLOR)),
        fontSize = fontSize,
        fontFamily = fontFamily,
        lineHeight = lineHeight
    )
}
