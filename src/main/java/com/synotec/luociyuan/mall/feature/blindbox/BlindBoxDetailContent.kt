/*
 * Renders the blind box detail panel: a two-tab header above a scrolling list whose items depend
 * on the selected tab. BlindBoxDetailContent reads the detail state and a tab index that both
 * belong to the caller. Tapping a tab writes its index into that MutableState. Because Content
 * reads detailTab.value during composition, the write recomposes the list with the other tab's
 * items. Content extends ColumnScope, so it can only be called inside a Column.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

/**
 * The class never writes state; it writes detailTab only from tab taps, so the caller can also set
 * or observe the tab.
 */
internal class BlindBoxDetailContent(
    private val state: State<BlindBoxDetailState>,
    private val detailTab: MutableState<Int>,
) {
    @Composable
    fun ColumnScope.Content() {
        // Takes 86% of the maximum height its parent allows, not the height of its content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.86f),
        ) {
            DetailTabRow(
                selectedIndex = detailTab.value,
                onSelected = { detailTab.value = it },
            )
            // weight(1f) gives the list whatever height remains below the 100rpx tab row, and the
            // list scrolls within it.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(28.rpx),
                verticalArrangement = Arrangement.spacedBy(22.rpx),
            ) {
                // Tab 0 shows the activity detail, any other tab the rules and purchase notices.
                if (detailTab.value == 0) {
                    item { HeaderItem(state) }
                    item { ActionItem(state) }
                    // The description item is added only when the detail is non-null and the
                    // description has non-whitespace text. A null detail or a description of "  "
                    // makes takeIf yield null, so no item is added.
                    state.value.detail?.description?.takeIf(String::isNotBlank)?.let { description ->
                        item { DescriptionItem(description) }
                    }
                } else {
                    item { RulesTitle() }
                    // Each string in the list becomes one StrategyLine. An empty list adds no
                    // lines, but its heading is still shown.
                    items(BlindBoxActivityRules) { rule ->
                        StrategyLine(rule)
                    }
                    item { NoticesTitle() }
                    items(BlindBoxPurchaseNotices) { notice ->
                        StrategyLine(notice)
                    }
                }
            }
        }
    }

    /**
     * Holds no state of its own: the selection comes in as selectedIndex and taps go out through
     * onSelected.
     */
    @Composable
    private fun DetailTabRow(
        selectedIndex: Int,
        onSelected: (Int) -> Unit,
    ) {
        // Being a RowScope extension lets weight(1f) split the row evenly, so each of the two tabs
        // gets half the width.
        @Composable
        fun RowScope.DetailTabItem(
            title: String,
            selected: Boolean,
            onClick: () -> Unit,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(onClick = onClick),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = title,
                    color = if (selected) GachaPink else Color.White.copy(alpha = .55f),
                    fontSize = 28.rsp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
                // The underline is laid out even when unselected, painted transparent, so both
                // tabs keep the same height and their titles stay aligned.
                Box(
                    modifier = Modifier
                        .padding(top = 14.rpx)
                        .size(width = 44.rpx, height = 5.rpx)
                        .background(if (selected) GachaPink else Color.Transparent, CircleShape),
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.rpx),
            verticalAlignment = Alignment.Top,
        ) {
            // A title's position is its tab value, so the first is 0 and the second is 1. A
            // detailTab of 2 would highlight neither tab, yet Content would show the rules.
            listOf(
                AppCopy.text("copy.blindbox.detail.text.028"),
                AppCopy.text("copy.blindbox.detail.text.038"),
            ).forEachIndexed { index, title ->
                DetailTabItem(
                    title = title,
                    selected = selectedIndex == index,
                    onClick = { onSelected(index) },
                )
            }
        }
    }
}

// The items of the two tabs, drawn by the item classes beside this file.
@Composable
private fun LazyItemScope.HeaderItem(state: State<BlindBoxDetailState>) = BlindBoxCoverItem(state)(this)

/**
 * Calls the stats item's invoke with this LazyItemScope as receiver, whereas HeaderItem passes the
 * scope as an argument.
 */
@Composable
private fun LazyItemScope.ActionItem(state: State<BlindBoxDetailState>) = with(BlindBoxDetailStatsItem(state)) { invoke() }

/** The description as rich text, through the commerce package's ProductRichDescription. */
@Composable
private fun LazyItemScope.DescriptionItem(description: String) = with(BlindBoxDescriptionItem(description)) { invoke() }

/**
 * These headings do not use the LazyItemScope receiver; it only limits where they can be called.
 */
@Composable
private fun LazyItemScope.RulesTitle() = BlindBoxRulesHeading()

@Composable
private fun LazyItemScope.NoticesTitle() = BlindBoxPurchaseNoticeHeading()

/**
 * StrategyLine is shared by rules and notices. Its 40sp line height spaces out wrapped lines of
 * the 23sp text.
 */
@Composable
private fun StrategyLine(text: String) {
    Text(text, color = Color.White.copy(alpha = 0.72f), fontSize = 23.rsp, lineHeight = 40.rsp)
}
