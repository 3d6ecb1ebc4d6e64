/*
 * Renders a block of text in which the first occurrence of a substring becomes a tappable link to
 * a URL. It finds that substring's range in the full text and attaches a URL link annotation to
 * it, underlined in the link color and switching to the primary color while pressed. The whole
 * text is drawn with a color read from the configuration's UI resources and a size taken from a
 * dimension resource.
 */
package com.pelmelin.ready.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration

@Composable
fun HyperLinkText(fullText: String, highlightedText: String, url: String) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val resources = configuration.uiResources

    val linkTextColor = colorResource(R.color.colorLink)
    // The link color is captured on first composition and kept across recompositions.
    val linkColorState by remember { mutableStateOf(linkTextColor) }

    val colorLight = colorResource(R.color.colorPrimary)

    // Only the first occurrence is linked; for "see terms and terms" with "terms" the range is 4
    // to 9.
    val startIndexOfLink = fullText.indexOf(highlightedText)
    val endIndexOfLink = startIndexOfLink + highlightedText.length
    val linkedText =
        buildAnnotatedString {
            append(fullText)
            // The link covers start inclusive to end exclusive, so the link style and the click
            // apply only to the highlighted substring.
            addLink(
                LinkAnnotation.Url(
                    url,
                    TextLinkStyles(
                        style = SpanStyle(color = linkColorState, textDecoration = TextDecoration.Underline),
                        pressedStyle = SpanStyle(color = colorLight, textDecoration = TextDecoration.Underline),
                    ),
                ),
                start = startIndexOfLink,
                end = endIndexOfLink,
            )
        }

    val linkStyles =
        TextStyle(
            color = Color(resources.get(context, UIResources.ReadIDColor.TEXT_COLOR)),
            fontSize = dimensionResource(R.dimen.text_size_small).value.sp,
        )

    val link_padding = 8.dp
    Text(
        text = linkedText,
        // Merges the text into a single semantics node for accessibility.
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = link_padding)
            .testTag("URL")
            .semantics(mergeDescendants = true) {},
        style = linkStyles,
    )
}
