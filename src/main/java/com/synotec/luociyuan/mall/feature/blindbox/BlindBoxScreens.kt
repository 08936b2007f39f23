package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraPageGradient
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

/**
 * Built once when this file's top-level properties are first initialized, so copy text read here
 * does not follow later changes. Only some entries get a number prefix in code; the others show
 * their copy text as is.
 */
private val BlindBoxActivityRules = listOf(
    "1、${getBlindBoxMinorRule()}",
    "${AppCopy.text("copy.blindbox.shared.text.005")}",
    "${AppCopy.text("copy.blindbox.shared.text.007")}",
    "4、${getBlindBoxShippingRule()}",
    "${AppCopy.text("copy.blindbox.shared.text.011")}",
    "${AppCopy.text("copy.blindbox.shared.text.015")}",
    "${AppCopy.text("copy.blindbox.shared.text.017")}",
    "${AppCopy.text("copy.blindbox.shared.text.018")}",
)

/**
 * Shares the minor and shipping rule texts with the activity rules above, under different numbers.
 */
private val BlindBoxPurchaseNotices = listOf(
    "1、${getBlindBoxAuthenticityRule()}",
    "2、${getBlindBoxShippingRule()}",
    "${AppCopy.text("copy.blindbox.shared.text.006")}",
    "${AppCopy.text("copy.blindbox.shared.text.010")}",
    "${AppCopy.text("copy.blindbox.shared.text.012")}",
    "${AppCopy.text("copy.blindbox.shared.text.014")}",
    "7、${getBlindBoxMinorRule()}",
    "${AppCopy.text("copy.blindbox.shared.text.019")}",
    "${AppCopy.text("copy.blindbox.shared.text.020")}",
    "${AppCopy.text("copy.blindbox.shared.text.002")}",
)

@Composable
fun BlindBoxListScreen(
    viewModel: BlindBoxListViewModel,
    onActivity: (activityId: Long) -> Unit,
    onOrders: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Held at screen level rather than inside the grid, so the same state object is reused when
    // the grid leaves and re-enters composition around loading and error panes.
    val listState = rememberLazyGridState()
    // 距列表末尾不足 3 项时视为接近底部
    val nearEnd by remember {
        derivedStateOf {
            val total = listState.layoutInfo.totalItemsCount
            // With a trailing footer item always in the grid, 20 activities give a total of 21, so
            // this turns true once index 18 is visible. With no visible items the index counts as
            // 0, so any list of 3 items or fewer counts as near the end.
            total > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >=
                listState.layoutInfo.totalItemsCount - 3
        }
    }
    // Keying on the activity count reruns this after each appended page even if nearEnd stays
    // true, so scrolling keeps paging. The flags stop a second request while one is in flight.
    LaunchedEffect(nearEnd, state.activities.size) {
        if (nearEnd && state.hasMore && !state.loading && !state.loadingMore) viewModel.loadMore()
    }

    Column(modifier.fillMaxSize().background(SakuraPageGradient)) {
        SakuraHeader(AppCopy.text("copy.blindbox.list.title.001"))

        // 嵌套 Row 左右布局：左侧分类固定 156rpx + 右侧活动区 weight=1
        Row(Modifier.weight(1f)) {
            LazyColumn(
                Modifier.width(156.rpx).fillMaxHeight().background(Color(0xFFFFF4F8)),
                contentPadding = PaddingValues(bottom = 24.rpx),
            ) {
                item {
                    // A null selection stands for the all-categories entry.
                    val active = state.selectedCategoryId == null
                    Column(
                        Modifier.fillMaxWidth()
                            .background(if (active) Color.White else Color(0xFFFFF4F8))
                            .clickable { viewModel.selectCategory(null) }
                            .padding(vertical = 18.rpx, horizontal = 10.rpx),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            AppCopy.text("copy.blindbox.list.fallback.001"),
                            color = if (active) TextPrimary else TextTertiary,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            fontSize = 28.rsp,
                            lineHeight = 42.rsp,
                        )
                    }
                }
                // Category ids must be unique, as they are used as lazy list keys.
                items(state.categories, key = { it.id }) { cat ->
                    val active = state.selectedCategoryId == cat.id
                    Column(
                        Modifier.fillMaxWidth()
                            .background(if (active) Color.White else Color(0xFFFFF4F8))
                            .clickable { viewModel.selectCategory(cat.id) }
                            .padding(vertical = 18.rpx, horizontal = 10.rpx),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // 超过 3 个字的分类名逐字竖排
                        val chars = cat.title?.toList().orEmpty()
                        // Counts UTF-16 chars: a four-char title becomes four one-char lines,
                        // three or fewer stay on one centered line. A null title gives no chars
                        // and shows as an empty single line.
                        val single = chars.size <= 3
                        Text(
                            if (single) cat.title ?: "" else chars.joinToString("\n") { it.toString() },
                            color = if (active) TextPrimary else TextTertiary,
                            fontWeight = FontWeight.Medium,
                            textAlign = if (single) TextAlign.Center else TextAlign.Start,
                            fontSize = if (single) 28.rsp else 26.rsp,
                            lineHeight = if (single) 42.rsp else 40.rsp,
                        )
                    }
                }
            }
            Column(Modifier.weight(1f).fillMaxHeight().background(Color.White)) {
                // 顶部：分类标题 + BLIND BOX 英文 + 共N款
                Row(
                    Modifier.fillMaxWidth()
                        .padding(horizontal = 24.rpx, vertical = 20.rpx),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Column(Modifier.weight(1f)) {
                        // Falls back to the all-categories label both when nothing is selected and
                        // when the selected id is not in the loaded categories.
                        val catTitle = state.categories.find { it.id == state.selectedCategoryId }?.title
                            ?: AppCopy.text("copy.blindbox.list.fallback.001")
                        Text(
                            catTitle,
                            fontSize = 28.rsp,
                            color = TextPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "BLIND BOX",
                            fontSize = 15.rsp,
                            color = TextTertiary,
                            letterSpacing = 2.rsp,
                        )
                    }
                    // The count line is hidden when the total is zero or negative.
                    if (state.total > 0) {
                        Text(
                            "${AppCopy.text("copy.blindbox.list.text.003", "count" to "${state.total}")}",
                            fontSize = 19.rsp,
                            color = TextTertiary,
                        )
                    }
                }
                HorizontalDivider(thickness = 0.5.dp, color = OutlinePink)

                when {
                    state.loading -> LoadingPane(Modifier.weight(1f))
                    // The error pane replaces the list only when nothing has loaded yet; a failure
                    // while data exists leaves the loaded activities on screen.
                    state.error != null && state.activities.isEmpty() -> ErrorPane(state.error.orEmpty(), { viewModel.refresh() }, Modifier.weight(1f))
                    else -> {
                        // 右侧活动双列网格
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.weight(1f),
                            state = listState,
                            contentPadding = PaddingValues(horizontal = 18.rpx, vertical = 20.rpx),
                            verticalArrangement = Arrangement.spacedBy(18.rpx),
                            horizontalArrangement = Arrangement.spacedBy(14.rpx),
                        ) {
                            // The empty message spans both columns so it centers across the full
                            // width.
                            if (state.activities.isEmpty()) {
                                item(span = { GridItemSpan(2) }) {
                                    Text(
                                        AppCopy.text("copy.blindbox.list.empty.001"),
                                        color = TextTertiary,
                                        fontSize = 24.rsp,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 80.rpx),
                                    )
                                }
                            }
                            // Keys must be unique across all loaded pages; a repeated id makes the
                            // lazy grid throw.
                            items(state.activities, key = { it.id }) { activity ->
                                Column(
                                    Modifier.fillMaxWidth()
                                        .clickable { onActivity(activity.id) }
                                        .padding(12.rpx),
                                ) {
                                    Text(
                                        activity.title ?: "",
                                        color = TextPrimary,
                                        fontSize = 22.rsp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            }
                            // This footer item is always emitted, even when empty, so it is
                            // counted in totalItemsCount for the near-end check.
                            item(span = { GridItemSpan(2) }) {
                                if (state.loadingMore) LoadingPane(Modifier.fillMaxWidth())
                            }
                        }
                    }
                }
            }
        }
    }
}
