/*
 * Shows a modal bottom sheet with the configured BACKGROUND_COLOR as its container and the scrim
 * colour resource behind it. The caller owns the sheet state and supplies the column content.
 */
package com.pelmelin.ready.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadyBottomSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    val context = LocalContext.current
    val readIDResources = LocalConfiguration.current.uiResources
    // onDismiss is passed straight through, so the caller has to hide or stop composing the sheet
    // when the user swipes it away or taps the scrim.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color(readIDResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR)),
        scrimColor = colorResource(id = R.color.scrim),
        sheetState = sheetState,
        content = content
    )
}
