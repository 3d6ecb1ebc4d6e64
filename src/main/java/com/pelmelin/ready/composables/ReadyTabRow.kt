/*
 * Draws a tab row with one tab per result section, kept in step with a pager. Both public
 * composables take the selected tab and the indicator position from the pager's current page. A
 * tab click does not set a selection itself: it animates the pager to that tab's index, and the
 * new current page recomposes the row. Most colors come from the configuration resources through
 * the current context; the content color comes from a fixed color resource. One variant uses a
 * fixed-width row and the other a scrollable row for lists that may not fit.
 */
package com.pelmelin.ready.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Divider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration
import kotlinx.coroutines.launch
import model.ResultSection as ResultScreen

@Composable
fun ReadyTabRow(
    resultScreensList: List<ResultScreen>,
    pagerState: PagerState) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.resources()
    val backgroundColor = Color(resources.get(context, UIResources.ReadIDColor.TAB_BACKGROUND_COLOR))
    val contentColor = colorResource(R.color.readid_tab_unselected_stroke)
    // Reading currentPage during composition makes the row recompose whenever the pager's page
    // changes, so the selection and indicator follow swipes as well as clicks.
    val currentPage = pagerState.currentPage

    TabRow(
        selectedTabIndex = currentPage,
        containerColor = backgroundColor,
        contentColor = contentColor,
        indicator = {
            ReadyResultTabIndicator(tabPositions = it, currentPage)
        },
        divider = {
            Divider(color = Color(resources.get(context, UIResources.ReadIDColor.TAB_DIVIDER_COLOR)))
        }
    ) {
        // A tab's index is its list position, so the list order must match the pager's page order
        // for clicks and selection to line up.
        resultScreensList.forEachIndexed { index, resultScreen ->
            ResultTab(
                index = index,
                result = resultScreen,
                pagerState = pagerState
            )
        }
    }
}

@Composable
private fun ResultTab(
    index: Int,
    result: ResultScreen,
    pagerState: PagerState
) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.resources()

    // animateScrollToPage is a suspend function, so the click handler needs a scope tied to this
    // tab's composition to launch it.
    val coroutineScope = rememberCoroutineScope()
    val selected = pagerState.currentPage == index
    Tab(
        selected = selected,
        onClick = {
            coroutineScope.launch {
                // Tapping the third tab calls animateScrollToPage(2). Once the pager's currentPage
                // becomes 2, that tab is selected on recomposition.
                pagerState.animateScrollToPage(index)
            }
        }
    ) {
        ReadyBodyText(
            result.titleRes(),
            modifier = Modifier.padding(dimensionResource(id = R.dimen.readid_tab_padding)),
            colorOverride = if (selected) Color(resources.get(context, UIResources.ReadIDColor.TAB_SELECTED_TEXT_COLOR)) else Color(resources.get(context, UIResources.ReadIDColor.TAB_TEXT_COLOR))
        )
    }
}

/**
 * The pagerState parameter is the current page index, not the pager itself.
 */
@Composable
private fun ReadyResultTabIndicator(
    tabPositions: List<TabPosition>,
    pagerState: Int
) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.resources()

    // The indicator is skipped when the page index has no matching tab. For example, with 3 tabs
    // and page 3, nothing is drawn instead of reading past the end of tabPositions.
    if (pagerState < tabPositions.size) {
        with(TabRowDefaults) {
            Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[pagerState]),
                color = Color(resources.get(context, UIResources.ReadIDColor.TAB_SELECTED_COLOR))
            )
        }
    }
}

@Composable
fun ReadyScrollableTabRow(
    resultScreensList: List<ResultScreen>,
    pagerState: PagerState) {
    val context = LocalContext.current
    val resources = LocalConfiguration.current.resources()
    val backgroundColor = Color(resources.get(context, UIResources.ReadIDColor.TAB_BACKGROUND_COLOR))
    val contentColor = colorResource(R.color.readid_tab_unselected_stroke)
    val currentPage = pagerState.currentPage

    // edgePadding of 0.dp starts the first tab right at the row's padded edge, with no extra
    // scroll inset.
    ScrollableTabRow(
        selectedTabIndex = currentPage,
        modifier = Modifier.padding(
            horizontal = dimensionResource(id = R.dimen.readid_tab_padding)
        ),
        containerColor = backgroundColor,
        contentColor = contentColor,
        edgePadding = 0.dp,
        indicator = {
            ReadyResultTabIndicator(tabPositions = it, currentPage)
        },
        divider = ComposableSingletons.ReadyTabRowKt.tabRowLambda
    ) {
        resultScreensList.forEachIndexed { index, resultScreen ->
            ResultTab(
                index = index,
                result = resultScreen,
                pagerState = pagerState
            )
        }
    }

    // This divider is emitted after the scrollable row rather than inside it, so the surrounding
    // layout decides where it sits.
    Divider(color = Color(resources.get(context, UIResources.ReadIDColor.TAB_DIVIDER_COLOR)))
}
