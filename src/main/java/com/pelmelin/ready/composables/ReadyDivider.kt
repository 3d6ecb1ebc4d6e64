/*
 * Draws a Material 3 horizontal divider colored by the static readyDivider resource, not by the
 * runtime configuration.
 */
package com.pelmelin.ready.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.pelmelin.ready.R

@Composable
fun ReadyDivider(
    modifier: Modifier = Modifier
) {
    androidx.compose.material3.HorizontalDivider(
        modifier = modifier,
        color = colorResource(id = R.color.readyDivider)
    )
}
