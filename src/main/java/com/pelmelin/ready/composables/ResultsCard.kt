/*
 * Renders titled, rounded cards of result rows built from a map: ResultsCard shows label and value
 * text pairs, and ResultsCardImage shows tappable bitmaps labelled by string resources. Each first
 * filters out entries it cannot draw and emits nothing, header included, when none remain. Colors
 * come from LocalConfiguration resources looked up with the current context, and sizes come from
 * dimension resources. Dividers go between rows but not after the last one. The header is marked
 * as an accessibility heading.
 */
package com.pelmelin.ready.composables

import android.graphics.Bitmap
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration

/**
 * Keys of resultsValues are string resource ids used as row labels, and values are the texts shown
 * beside them; modifier is applied to the inner Card, not to the outer padded Column.
 */
@Composable
fun ResultsCard(
    @StringRes headerKey: Int,
    resultsValues: Map<Int, String?>,
    modifier: Modifier = Modifier
) {
    // customPadding insets the section and each text, while bigTopPadding pads the section's
    // bottom and gives label texts their vertical padding.
    val customPadding = dimensionResource(R.dimen.md)
    val bigTopPadding = dimensionResource(R.dimen.lg)
    // The dp number is reused as an sp size, so a 16dp dimension gives a 16sp header with a 21sp
    // line height.
    val textSize = dimensionResource(R.dimen.text_size_normal)

    val context = LocalContext.current
    // configuration.get(context, key) returns a color int for each ReadIDColor key, and Color(Int)
    // reads it as ARGB.
    val configuration = LocalConfiguration.current.resources

    // Entries with a null value are dropped, and no row is drawn for them. toMap keeps the
    // iteration order of resultsValues, so rows appear in the caller's order.
    // An empty value is none too: a holder named by one name only has given names "", not a row of its own.
    val filteredResultsValues: Map<Int, String> = resultsValues.mapNotNull { (key, value) ->
        value?.takeIf { it.isNotEmpty() }?.let { key to it }
    }.toMap()

    // Skipping the whole Column when nothing survives filtering keeps a header from showing above
    // an empty card.
    if (filteredResultsValues.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(
                start = customPadding,
                end = customPadding,
                top = customPadding,
                bottom = bigTopPadding
            )
        ) {
            // The inner Column stacks the header directly above the card, inside the outer section
            // padding.
            Column {
                // Header Text
                ReadyText(
                    textKey = headerKey,
                    fontFamily = FontFamily(Font(R.font.montserrat_extrabold)),
                    fontSize = textSize.value.sp,
                    lineHeight = (textSize.value + 5f).sp,
                    color = Color(configuration.get(context, ReadIDColor.SECTION_HEADER_TEXT_COLOR)),
                    modifier = Modifier
                        .padding(start = customPadding, end = customPadding, bottom = 2.dp)
                        .semantics { heading() },
                    contentDescription = true
                )

                // The caller's modifier lands here, and fillMaxWidth is added after it.
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(configuration.get(context, ReadIDColor.ROW_BACKGROUND_COLOR))),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius)),
                    modifier = modifier
                        .fillMaxWidth()
                ) {
                    // The index is only needed to tell the last row apart when placing dividers;
                    // each Row merges its descendants' semantics so a screen reader announces
                    // label and value as one item.
                    filteredResultsValues.entries.forEachIndexed { index, entry ->
                        // Key and Value Row
                        Row(
                            modifier = Modifier
                                .semantics(mergeDescendants = true) {  }
                        ) {
                            // Key Text
                            ReadyText(
                                textKey = entry.key,
                                fontFamily = FontFamily(Font(R.font.montserrat_bold)),
                                fontSize = dimensionResource(R.dimen.text_size_small).value.sp,
                                color = Color(configuration.get(context, ReadIDColor.ROW_LABEL_TEXT_COLOR)),
                                modifier = Modifier.padding(customPadding, bigTopPadding)
                            )

                            // Value Text
                            ReadyText(
                                text = entry.value,
                                fontFamily = FontFamily(Font(R.font.montserrat_medium)),
                                fontSize = dimensionResource(R.dimen.text_size_tiny).value.sp,
                                color = Color(configuration.get(context, ReadIDColor.TEXT_COLOR)),
                                modifier = Modifier
                                    .padding(start = customPadding, end = customPadding, bottom = customPadding)
                                    .semantics {
                                        // The MRZ is read out character by character
                                        val formattedText = if (entry.key == R.string.mrz_string) {
                                            // The pattern matches every character that is not at
                                            // the end of the text, and "$0 " puts the match back
                                            // followed by a space; for example, "AB<1" becomes "A
                                            // B < 1", with no trailing space.
                                            entry.value.replace(".(?!$)".toRegex(), "$0 ")
                                        } else {
                                            entry.value
                                        }
                                        // This replaces the value text's description, so every key
                                        // other than the MRZ is announced exactly as shown.
                                        contentDescription = formattedText
                                    }
                            )
                        }

                        // Add a line divider between rows, except after the last one
                        if (index < filteredResultsValues.size - 1) {
                            // With three rows, indices 0 and 1 are followed by a divider and index
                            // 2 is not; the start padding insets the line from the card's left
                            // edge only.
                            HorizontalDivider(
                                color = Color(configuration.get(context, ReadIDColor.ROW_SEPARATOR_COLOR)),
                                modifier = Modifier
                                    .padding(start = customPadding)
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Keys of resultsValues are bitmaps, which may be null, and values are string resource ids
 * describing each image; onImageClick receives the tapped bitmap and its id.
 */
@Composable
fun ResultsCardImage(
    @StringRes headerKey: Int,
    resultsValues: Map<Bitmap?, Int>,
    modifier: Modifier = Modifier,
    onImageClick: (Bitmap, Int) -> Unit
) {
    val customPadding = dimensionResource(R.dimen.md)
    val bigTopPadding = dimensionResource(R.dimen.lg)
    val textSize = dimensionResource(R.dimen.text_size_normal)

    val context = LocalContext.current
    val configuration = LocalConfiguration.current.resources

    // Null bitmaps are dropped, and toMap keeps the caller's order. A map can hold only one null
    // key, so at most one entry is lost here.
    val filteredResultsValues: Map<Bitmap, Int> = resultsValues.mapNotNull { (key, value) ->
        key?.let { it to value }
    }.toMap()

    // As in ResultsCard, no header or card is drawn when every bitmap is null.
    if (filteredResultsValues.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(
                start = customPadding,
                end = customPadding,
                top = customPadding,
                bottom = bigTopPadding
            )
        ) {
            // The header and card layout mirrors ResultsCard; only the rows differ.
            Column {
                // Header Text
                ReadyText(
                    textKey = headerKey,
                    fontFamily = FontFamily(Font(R.font.montserrat_extrabold)),
                    fontSize = textSize.value.sp,
                    lineHeight = (textSize.value + 5f).sp,
                    color = Color(configuration.get(context, ReadIDColor.SECTION_HEADER_TEXT_COLOR)),
                    modifier = Modifier
                        .padding(start = customPadding, end = customPadding, bottom = 2.dp)
                        .semantics { heading() },
                    contentDescription = true
                )

                // The caller's modifier is applied to the card, with fillMaxWidth added after it.
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(configuration.get(context, ReadIDColor.ROW_BACKGROUND_COLOR))),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius)),
                    modifier = modifier.fillMaxWidth()
                ) {
                    // Each entry becomes a Box so the expand icon can be layered over its image.
                    filteredResultsValues.entries.forEachIndexed { index, entry ->
                        Box {
                            // The label id doubles as the image's spoken description, and the
                            // click label and Button role tell accessibility services that the
                            // image opens an expanded view. Because padding comes before
                            // clickable, the click area covers the image inside the padding.
                            Image(
                                bitmap = entry.key.asImageBitmap(),
                                contentDescription = stringResource(id = entry.value),
                                modifier = Modifier
                                    .padding(customPadding)
                                    .clickable(
                                        onClickLabel = stringResource(id = R.string.expand_image),
                                        role = Role.Button,
                                        onClick = {
                                            onImageClick.invoke(entry.key, entry.value)
                                        })
                            )

                            // The expand icon is decorative, with a null description, and sits at
                            // the Box's bottom-end corner; its padding adds lg to customPadding,
                            // so it is inset further than the image's own padding.
                            Image(
                                painter = painterResource(id = R.drawable.ic_expand),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(customPadding + dimensionResource(R.dimen.lg)),
                            )
                        }

                        // Add a line divider between rows, except after the last one
                        if (index < filteredResultsValues.size - 1) {
                            // Dividers separate consecutive images in the same way as text rows,
                            // so a single image gets no divider.
                            HorizontalDivider(
                                color = Color(configuration.get(context, ReadIDColor.ROW_SEPARATOR_COLOR)),
                                modifier = Modifier
                                    .padding(start = customPadding)
                            )
                        }
                    }
                }
            }
        }
    }
}
