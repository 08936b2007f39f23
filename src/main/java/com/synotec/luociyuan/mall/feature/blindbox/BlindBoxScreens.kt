/*
 * Renders the blind box screens in Jetpack Compose. There are four of them: an activity list with
 * a category rail and a two-column grid, an activity detail with a wrapping pager and several
 * bottom sheets, a draw order list with filter chips, and an order detail with a continue-payment
 * bar. Each screen collects its view model's state flow with lifecycle awareness and draws from
 * that single snapshot. User actions go back to the view model as calls, and navigation goes out
 * through lambda parameters. Sheet visibility is driven only by boolean flags in the detail state,
 * so opening or closing a sheet means changing state in the view model.
 */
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Share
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraGradient
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.ElectricPurple
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.theme.gachaBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.semantics.Role
import com.synotec.luociyuan.mall.ui.theme.GachaBackground
import com.synotec.luociyuan.mall.ui.theme.GachaSurface
import com.synotec.luociyuan.mall.ui.theme.GachaSurfaceHigh
import androidx.compose.foundation.layout.ColumnScope
import com.synotec.luociyuan.mall.ui.theme.mint
import kotlin.Unit
import com.synotec.luociyuan.mall.ui.theme.gachaSurface
import com.synotec.luociyuan.mall.ui.theme.gachaSurfaceHigh
import androidx.compose.runtime.State
import java.util.Locale

/**
 * Built once, when this top-level property is first initialized, so later changes to AppCopy text
 * are not picked up. Only the two entries that use the private rule getters get an explicit number
 * prefix here; the other entries use the AppCopy strings exactly as they are returned. The getters
 * have no backing field, so referring to them before their declaration causes no
 * initialization-order problem.
 */
internal val BlindBoxActivityRules = listOf(
    "1、${blindBoxMinorRule}",
    "${AppCopy.text("copy.blindbox.shared.text.005")}",
    "${AppCopy.text("copy.blindbox.shared.text.007")}",
    "4、${blindBoxShippingRule}",
    "${AppCopy.text("copy.blindbox.shared.text.011")}",
    "${AppCopy.text("copy.blindbox.shared.text.015")}",
    "${AppCopy.text("copy.blindbox.shared.text.017")}",
    "${AppCopy.text("copy.blindbox.shared.text.018")}",
)

/**
 * Same rules as BlindBoxActivityRules: computed once, with explicit prefixes only on the entries
 * built from the shared rule getters (numbered 1, 2 and 7 here).
 */
internal val BlindBoxPurchaseNotices = listOf(
    "1、${blindBoxAuthenticityRule}",
    "2、${blindBoxShippingRule}",
    "${AppCopy.text("copy.blindbox.shared.text.006")}",
    "${AppCopy.text("copy.blindbox.shared.text.010")}",
    "${AppCopy.text("copy.blindbox.shared.text.012")}",
    "${AppCopy.text("copy.blindbox.shared.text.014")}",
    "7、${blindBoxMinorRule}",
    "${AppCopy.text("copy.blindbox.shared.text.019")}",
    "${AppCopy.text("copy.blindbox.shared.text.020")}",
    "${AppCopy.text("copy.blindbox.shared.text.002")}",
)

/**
 * The list screen has a fixed-width category rail on the left and, on the right, a header plus
 * either a loading pane, an error pane or the activity grid. It pages by calling loadMore when the
 * grid is scrolled near its end and no load is already running.
 */
@Composable
fun BlindBoxListScreen(
    viewModel: BlindBoxListViewModel,
    onActivity: (activityId: Long) -> Unit,
    onOrders: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The lifecycle-aware collection stops updating while the screen is below the STARTED state,
    // so paging and UI react only while the screen is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The grid state is remembered here, outside the `when`, so scroll position survives while the
    // grid is swapped out for a loading or error pane.
    val listState = rememberLazyGridState()
    // 距列表末尾不足 3 项时视为接近底部
    val nearEnd by remember {
        derivedStateOf {
            val total = listState.layoutInfo.totalItemsCount
            // totalItemsCount counts every grid item, including the full-width footer that is
            // always added. Example: 10 activities give 11 items. If the last visible index is 8,
            // then 8 >= 11 - 3 and nearEnd becomes true. An empty grid (total 0) is never near its
            // end.
            total > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >=
                listState.layoutInfo.totalItemsCount - 3
        }
    }
    // Keying on activities.size as well as nearEnd makes the effect run again after a page is
    // appended while the user is still near the end. Without it, a flag that stays true would
    // never trigger a second load.
    LaunchedEffect(nearEnd, state.activities.size) {
        // All four conditions are needed: hasMore stops paging past the last page, and the two
        // loading flags stop loadMore from running over a full refresh or over another page load.
        if (nearEnd && state.hasMore && !state.loading && !state.loadingMore) viewModel.loadMore()
    }

    Column(modifier.fillMaxSize().background(SakuraPageGradient)) {
        // The header's trailing slot holds the orders (history) button and the share button. The
        // share icon has no content description.
        SakuraHeader(AppCopy.text("copy.blindbox.list.title.001"), trailing = {
            Row {
                IconButton(onClick = onOrders) { Icon(Icons.Outlined.History, AppCopy.text("copy.blindbox.orders.text.022"), tint = TextPrimary) }
                IconButton(onClick = onShare) { Icon(Icons.Outlined.Share, null, tint = TextPrimary) }
            }
        })

        // 嵌套 Row 左右布局：左侧分类固定 156rpx + 右侧活动区 weight=1
        Row(Modifier.weight(1f)) {
            LazyColumn(
                Modifier.width(156.rpx).fillMaxHeight().background(Color(0xFFFFF4F8)),
                contentPadding = PaddingValues(bottom = 24.rpx),
            ) {
                item {
                    // A null selectedCategoryId stands for the "all" entry, so this fixed first
                    // item is highlighted exactly when no category is selected, and tapping it
                    // clears the selection.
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
                // Items are keyed by category id, so duplicate ids in the list would break the
                // lazy column's keys.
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
                        // Example: a four-character title "ABCD" becomes "A\nB\nC\nD",
                        // start-aligned, at 26 rsp instead of 28. A null title gives an empty char
                        // list, counts as single, and shows an empty string.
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
                        // The heading falls back to the "all" label when no category is selected,
                        // when the selected id is missing from the current categories, or when
                        // that category has a null title.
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
                    // The count line is hidden while total is zero, which includes before the
                    // first load reports a total.
                    if (state.total > 0) {
                        Text(
                            "${AppCopy.text("copy.blindbox.list.text.003", "count" to "${state.total}")}",
                            fontSize = 19.rsp,
                            color = TextTertiary,
                        )
                    }
                }
                HorizontalDivider(thickness = 0.5.dp, color = OutlinePink)

                // Branch order matters. loading wins over everything else. An error replaces the
                // grid only when there is nothing to show, so a failed page load keeps the
                // activities that were already loaded on screen.
                when {
                    state.loading -> LoadingPane(Modifier.weight(1f))
                    // Retrying from the error pane calls refresh, not loadMore, so the whole list
                    // is requested again.
                    state.errorMessage != null && state.activities.isEmpty() -> ErrorPane(state.errorMessage.orEmpty(), { viewModel.refresh() }, Modifier.weight(1f))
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
                            // The empty message spans both columns so it is centered across the
                            // grid, not placed in the first cell.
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
                            // Items are keyed by activity id, which keeps each card's state tied
                            // to its activity when pages are appended. Duplicate ids across pages
                            // would break the key uniqueness the grid requires.
                            items(state.activities, key = { it.id }) { activity ->
                                BlindBoxActivityCard(activity) { onActivity(activity.id) }
                            }
                            // This footer is always added, even when empty, so the near-end
                            // calculation above always counts one extra item after the activities.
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

/**
 * Category rail item: a tappable title row that shows a marker bar at its start when selected.
 */
@Composable
fun BlindCategoryRailItem(title: String, selected: Boolean, onClick: () -> Unit) {
    // The marker bar and the text are stacked in the same Box. The text fills the width and
    // centers itself with textAlign, and the bar is pinned to the start on top of it, so selecting
    // an item does not move the title.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 104.rpx)
            .background(if (selected) Color.White else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.rpx, vertical = 24.rpx),
        contentAlignment = Alignment.Center,
    ) {
        // The marker is composed only for the selected item, so unselected rows have nothing at
        // their start.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(6.rpx)
                    .height(40.rpx)
                    .clip(CircleShape)
                    .background(SakuraPink),
            )
        }
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = if (selected) DeepSakura else TextSecondary,
            fontSize = 23.rsp,
            textAlign = TextAlign.Center,
            lineHeight = 30.rsp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

// Card for one blind box activity in the list: cover, title, category and sale mode tags, price and action.
@Composable
internal fun BlindBoxActivityCard(activity: BlindBoxActivityDto, onClick: () -> Unit) {
    // The whole card is one click target that calls onClick, including when the activity is
    // unavailable. Only the overlay and the pill label change in that case.
    SakuraCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        // The square cover area (aspect ratio 1) keeps every card in a grid row the same image
        // height, whatever the size of the source image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(PinkContainer),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null or blank cover URL shows centered placeholder text instead of starting an
            // image request.
            if (!activity.cover.isNullOrBlank()) {
                AsyncImage(
                    model = activity.cover,
                    contentDescription = activity.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text(
                    AppCopy.text("copy.blindbox.list.text.005"),
                    modifier = Modifier.align(Alignment.Center),
                    color = TextTertiary,
                    fontSize = 20.rsp,
                )
            }
            // matchParentSize makes the dimming layer cover exactly the square cover box without
            // changing its size.
            if (activity.unavailable) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(TextPrimary.copy(alpha = 0.48f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        AppCopy.text("copy.blindbox.list.text.006"),
                        modifier = Modifier
                            .border(1.dp, Color.White, CircleShape)
                            .padding(horizontal = 22.rpx, vertical = 10.rpx),
                        color = Color.White,
                        fontSize = 26.rsp,
                    )
                }
            }
        }
        Column(
            modifier = Modifier.padding(horizontal = 18.rpx, vertical = 20.rpx),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                activity.title,
                modifier = Modifier.heightIn(min = 76.rpx),
                color = TextPrimary,
                fontSize = 28.rsp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 38.rsp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier.padding(top = 10.rpx),
                horizontalArrangement = Arrangement.spacedBy(8.rpx),
                verticalAlignment = Alignment.Top,
            ) {
                if (activity.categoryTitle.isNotBlank()) {
                    Text(
                        text = activity.categoryTitle,
                        modifier = Modifier
                            .background(Color(0xFFF0E8FF), RoundedCornerShape(6.rpx))
                            .padding(horizontal = 10.rpx, vertical = 3.rpx),
                        color = ElectricPurple,
                        fontSize = 19.rsp,
                    )
                }
                // Server-supplied saleModeText is used when it is not blank. Otherwise saleMode 2
                // picks one label and every other value, including unknown modes, picks the other.
                // The tag colors below use the same saleMode == 2 test.
                val saleModeText = activity.saleModeText.ifBlank {
                    if (activity.saleMode == 2) AppCopy.text("copy.blindbox.list.text.012")
                    else AppCopy.text("copy.blindbox.list.text.010")
                }
                Text(
                    text = saleModeText,
                    modifier = Modifier
                        .background(
                            Color(if (activity.saleMode == 2) 0xFFFFF1D7 else 0xFFE9FBF5),
                            RoundedCornerShape(6.rpx),
                        )
                        .padding(horizontal = 10.rpx, vertical = 3.rpx),
                    color = Color(if (activity.saleMode == 2) 0xFFB66C00 else 0xFF238A70),
                    fontSize = 19.rsp,
                )
            }
            // Tags are joined into a single line with " · ", and any overflow is cut off at one
            // line.
            if (activity.tagTitles.isNotEmpty()) {
                Text(
                    activity.tagTitles.joinToString(" · "),
                    color = TextSecondary,
                    fontSize = 19.rsp,
                    maxLines = 1,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 22.rpx),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The price text gets the formatted drawPrice as its "amount" argument.
                Text(
                    AppCopy.text("copy.blindbox.list.text.001", "amount" to MoneyFormatter.yuan(activity.drawPrice).toString()),
                    color = DeepSakura,
                    fontSize = 28.rsp,
                )
                // The unavailable branch uses a gradient made of one repeated color so that both
                // branches give a Brush, which the background call needs.
                Text(
                    if (activity.unavailable) AppCopy.text("copy.blindbox.list.text.006")
                    else AppCopy.text("copy.blindbox.list.text.011"),
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(
                            if (activity.unavailable) Brush.linearGradient(listOf(TextTertiary, TextTertiary))
                            else SakuraGradient,
                        )
                        .padding(horizontal = 15.rpx, vertical = 9.rpx),
                    color = Color.White,
                    fontSize = 19.rsp,
                )
            }
        }
    }
}

/**
 * The detail screen shows the gacha scene for the active activity inside a pager that wraps
 * around, and overlays sheets for statistics, coupons, agreement, payment choice and the draw
 * result. Each sheet depends on its own state flag.
 */
@Composable
fun BlindBoxDetailScreen(
    viewModel: BlindBoxDetailViewModel,
    onBack: () -> Unit,
    onOrders: () -> Unit,
    onShare: (BlindBoxActivityDto) -> Unit,
    onPackages: (PackageKind) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State object is kept as well as the delegated value, because the sheet helpers and the
    // result dismissal take the holder and read its current value when they run.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    // With more than one activity the pager reports Int.MAX_VALUE pages, so it can keep swiping in
    // either direction. With zero or one activity it has a single page.
    val pagerState = rememberPagerState(pageCount = { if (state.navigationActivities.size > 1) Int.MAX_VALUE else 1 })

    // Keyed on the list of activity ids, so the pager is realigned and the collector restarts only
    // when the set or order of activities changes, not on every state update.
    LaunchedEffect(state.navigationActivities.map { it.id }) {
        if (state.navigationActivities.isEmpty()) return@LaunchedEffect
        // count is captured once per run of the effect. That stays valid because any change to the
        // activity list restarts the effect.
        val count = state.navigationActivities.size
        // Start in the middle of the virtual page range so the carousel can scroll both ways.
        val base = if (count > 1) Int.MAX_VALUE / 2 / count * count else 0
        // Example with 3 activities: base = 2147483647 / 2 / 3 * 3 = 1073741823, which is
        // divisible by 3, so page % 3 equals the activity index. An active index of 2 targets page
        // 1073741825. The index is clamped in case it is out of range for the list.
        val target = base + state.activeActivityIndex.coerceIn(0, state.navigationActivities.lastIndex)
        // scrollToPage jumps without animation. The check skips it when the pager already shows
        // the target, which avoids a redundant jump when the effect restarts.
        if (pagerState.currentPage != target) pagerState.scrollToPage(target)
        // settledPage changes only after a swipe has finished, and distinctUntilChanged drops
        // repeated values, so each completed swipe is handled once.
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                if (state.navigationActivities.size <= 1) return@collect
                // This computes how far the settled page is from the active index, wrapped to
                // 0..count-1. Example with count 3 and active 0: page base+1 gives 1, so the next
                // activity is selected. Page base-1 has page % 3 == 2, which equals count - 1, so
                // the previous activity is selected. Any other distance, including 0, is ignored.
                when ((page % count - state.activeActivityIndex + count) % count) {
                    // When count is 2, distances 1 and count - 1 are the same value, so this first
                    // branch handles both and selects the other activity.
                    1 -> viewModel.selectActivity(state.navigationActivities[(state.activeActivityIndex + 1) % count].id)
                    count - 1 -> viewModel.selectActivity(state.navigationActivities[(state.activeActivityIndex + count - 1) % count].id)
                    else -> Unit
                }
            }
    }
    when {
        // While loading, only a loading pane on the gacha background is shown. Any sheets whose
        // flags are set are still composed below.
        state.loading -> LoadingPane(modifier.background(gachaBackground))
        // onDraw sets the count before requesting the draw, so requestDraw works with the count
        // the user just chose.
        state.detail != null -> GachaScene(
            state = state,
            pager = pagerState,
            onBack = onBack,
            onOrders = onOrders,
            onDetail = viewModel::showStatistics,
            onDraw = {
                viewModel.selectCount(it)
                viewModel.requestDraw()
            },
            modifier = modifier,
        )

        else -> ErrorPane(
            state.message ?: AppCopy.text("copy.blindbox.detail.fallback.004"),
            viewModel::refresh,
            modifier
        )
    }

    if (state.showStatistics) {
        // The tab index lives inside the showStatistics branch, so it leaves composition when the
        // sheet closes and starts again at 0 the next time the sheet opens.
        val tab = remember { mutableStateOf(0) }
        GachaSheet(viewModel::hideStatistics) {
            with(BlindBoxDetailContent(stateHolder, tab)) { Content() }
        }
    }
    // The coupon picker gets the view model and the state holder, so choices made there go
    // straight to the view model.
    if (state.showCouponPicker) GachaSheet(viewModel::hideCoupons) {
        with(BlindBoxCouponSheetContent(viewModel, stateHolder)) { invoke() }
    }
    // Dismissing the sheet from outside is ignored while a submit is running. The close button and
    // the confirm button below use the same submitting flag.
    if (state.showAgreement) GachaSheet({ if (!state.submitting) viewModel.cancelAgreement() }) {
        Column(Modifier.fillMaxHeight(0.75f)) {
            Box(Modifier.fillMaxWidth().height(104.rpx), contentAlignment = Alignment.Center) {
                Text(AppCopy.text("copy.blindbox.detail.text.024"), fontSize = 31.rsp, fontWeight = FontWeight.ExtraBold)
                TextButton(viewModel::cancelAgreement, Modifier.align(Alignment.CenterEnd), enabled = !state.submitting) {
                    BlindBoxCloseButtonText()
                }
            }
            Row(
                Modifier.padding(horizontal = 24.rpx).fillMaxWidth()
                    .background(sakuraPink.copy(.13f), RoundedCornerShape(22.rpx))
                    .border(1.rpx, gachaPink.copy(.25f), RoundedCornerShape(22.rpx))
                    .padding(18.rpx),
                horizontalArrangement = Arrangement.spacedBy(20.rpx),
                verticalAlignment = Alignment.Top,
            ) {
                // The image prefers detailCover and falls back to cover. When both are null, the
                // model passed to AsyncImage is null.
                AsyncImage((state.detail?.detailCover ?: state.detail?.cover), null, Modifier.size(132.rpx, 148.rpx), contentScale = ContentScale.Fit)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.rpx)) {
                    Text(state.detail?.title.orEmpty(), fontSize = 25.rsp, fontWeight = FontWeight.Bold, maxLines = 2)
                    // The selected count is passed as both value1 and value2.
                    Text(
                        AppCopy.text("copy.blindbox.detail.text.025", "value1" to state.selectedCount.toString(), "value2" to state.selectedCount.toString()),
                        color = Color.White.copy(alpha = 0.46f),
                        fontSize = 20.rsp,
                    )
                    Text("¥${MoneyFormatter.yuan(state.originalAmount)}", color = gachaGold, fontSize = 31.rsp, fontWeight = FontWeight.ExtraBold)
                }
            }
            // The terms list scrolls on its own (weight 1) between the summary and the fixed
            // confirm area, which stays at the bottom of the 75% height sheet.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 30.rpx, vertical = 28.rpx), verticalArrangement = Arrangement.spacedBy(22.rpx)) {
                // The item texts are rebuilt from the current detail on each recomposition, so the
                // odds entry follows the current SKU count.
                items(blindBoxAgreementItems(state.detail)) {
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.rpx)) {
                        Text("*", color = gachaGold, fontSize = 18.rsp, fontWeight = FontWeight.Bold)
                        Text(it, color = Color.White.copy(alpha = .52f), fontSize = 20.rsp, lineHeight = 20.rsp * 1.47f)
                    }
                }
            }
            Column(Modifier.fillMaxWidth().background(gachaBackground).padding(horizontal = 28.rpx, vertical = 24.rpx)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox toggles acceptance through the view model, not local state, so
                    // the confirm button below reads the same flag.
                    SakuraCheck(state.agreementAccepted, { viewModel.setAgreement(!state.agreementAccepted) }, Modifier.size(34.rpx))
                    Text(AppCopy.text("copy.blindbox.detail.text.023"), color = Color(0xFFFFB5CB), fontSize = 22.rsp, modifier = Modifier.padding(start = 12.rpx))
                }
                // Confirm is clickable only when the agreement is accepted and no submit is
                // running. When not accepted, the background is a flat gradient of one translucent
                // color and the label is dimmed to 0.32 alpha.
                Box(
                    Modifier
                        .padding(top = 22.rpx)
                        .fillMaxWidth()
                        .height(92.rpx)
                        .clip(CircleShape)
                        .background(if (state.agreementAccepted) gachaButtonGradient else Brush.linearGradient(listOf(Color.White.copy(.11f), Color.White.copy(.11f))))
                        .clickable(enabled = state.agreementAccepted && !state.submitting, onClick = viewModel::confirmAgreement),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (state.submitting) AppCopy.text("copy.blindbox.detail.text.014") else AppCopy.text("copy.blindbox.detail.text.041"),
                        color = Color.White.copy(alpha = if (state.agreementAccepted) 1f else .32f),
                        fontSize = 28.rsp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        }
    }
    // This sheet is hidden while the coupon picker is open, because the picker is opened from the
    // coupon row inside it. It comes back on its own when showCouponPicker becomes false, provided
    // showPaymentChoice is still set.
    if (state.showPaymentChoice && !state.showCouponPicker) GachaSheet(viewModel::dismissPaymentChoice) {
        Column(Modifier.padding(32.rpx), verticalArrangement = Arrangement.spacedBy(24.rpx)) {
            Text(AppCopy.text("copy.blindbox.detail.text.045"), Modifier.fillMaxWidth(), fontSize = 32.rsp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(AppCopy.text("copy.blindbox.detail.text.004", "count" to state.selectedCount.toString(), "amount" to MoneyFormatter.yuan(state.payableAmount).toString()), color = gachaPink, fontSize = 24.rsp)
            Row(Modifier.fillMaxWidth().clickable(onClick = viewModel::showCoupons).padding(vertical = 20.rpx), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.009"), Modifier.weight(1f))
                // The label shows the selected coupon's title. With no selection, it shows one
                // text when no coupons exist and a text with the coupon count otherwise.
                Text(state.selectedCoupon?.title ?: if (state.coupons.isEmpty()) AppCopy.text("copy.blindbox.detail.text.033") else AppCopy.text("copy.blindbox.detail.text.007", "value1" to state.coupons.size.toString()), color = gachaPink)
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.013"), Modifier.weight(1f))
                Text("¥${MoneyFormatter.yuan(state.originalAmount)}")
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.009"), Modifier.weight(1f))
                // With no coupon selected, the discount shown is zero.
                Text("-¥${MoneyFormatter.yuan(state.selectedCoupon?.discountAmount ?: 0L)}", color = gachaPink)
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.016"), Modifier.weight(1f))
                Text("¥${MoneyFormatter.yuan(state.payableAmount)}", color = gachaGold)
            }
            // The balance option is enabled only when a balance is known and covers the full
            // payable amount. Example: balance 500 and payable 600 leave it disabled. The subtitle
            // shows the balance, or zero when it is null.
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.010"), AppCopy.text("copy.blindbox.detail.text.018", "amount" to MoneyFormatter.yuan(state.balance ?: 0L).toString()), state.balance != null && state.balance!! >= state.payableAmount) { viewModel.choosePayment(2) }
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.021"), AppCopy.text("copy.blindbox.detail.text.035"), false) { viewModel.choosePayment(1) }
            // This option passes an explicit channel along with type 1.
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.031"), null, true) { viewModel.choosePayment(1, PaymentChannel.ALIPAY) }
        }
    }
    // The result overlay uses the same cover fallback as the agreement sheet. The second callback
    // goes through dismissBlindBoxResult, which closes the result and then opens the package list.
    state.drawResult?.let { result ->
        GachaResult(result, state.detail?.detailCover ?: state.detail?.cover, viewModel::dismissResult) { dismissBlindBoxResult(viewModel, onPackages, stateHolder) }
    }
}

// Shows a prize's cover, title, specs, draw rate and drawable quantity.
@Composable
private fun ProbabilityRow(dto: BlindBoxStatisticsPrizeDto) {
    // Cover, title and specs on the left; draw rate and drawable quantity on the right. The rate
    // is printed as the raw value with a "%" appended.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = dto.cover,
            contentDescription = dto.spuTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        // The weighted middle column takes the space between the fixed 56 dp image and the
        // right-hand column, so long titles shrink it instead of pushing the rate off screen.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(dto.spuTitle, maxLines = 1)
            Text(
                dto.specs.joinToString(" / "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("${dto.drawRate}%", fontWeight = FontWeight.Bold)
            Text(
                AppCopy.text(
                    "copy.blindbox.shared.text.024",
                    "value1" to dto.drawableQuantity.toString(),
                ),
            )
        }
    }
}

/**
 * Reads the tab index held in the given state.
 */
private fun blindBoxDetailSelection(state: MutableState<Int>): Int = state.value

/**
 * Writes a new tab index. Any composable that read the state recomposes with the new value.
 */
private fun setBlindBoxDetailSelection(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

/**
 * Applies the same rule as the agreement sheet's dismissal: cancel only when no submit is running.
 * It reads the state at call time, not at composition.
 */
private fun cancelBlindBoxAgreementIfIdle(
    model: BlindBoxDetailViewModel,
    state: androidx.compose.runtime.State<BlindBoxDetailState>,
) {
    if (!blindBoxDetailStateOf(state).submitting) model.cancelAgreement()
}

/**
 * The package kind is read before dismissResult runs, so the navigation target comes from the
 * state as it was while the result was shown.
 */
private fun dismissBlindBoxResult(
    model: BlindBoxDetailViewModel,
    openPackages: (PackageKind) -> Unit,
    state: androidx.compose.runtime.State<BlindBoxDetailState>,
) {
    val target = blindBoxDetailStateOf(state).resultPackageKind
    model.dismissResult()
    openPackages(target)
}

/**
 * The orders screen shows filter chips across the top and a paged list of draw orders below. It
 * loads the next page when the footer row is composed while more orders remain.
 */
@Composable
fun BlindBoxOrdersScreen(
    viewModel: BlindBoxOrdersViewModel,
    onBack: () -> Unit,
    onOrder: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State holder is kept, not delegated, so it can be passed to the chip item, and each read
    // below goes through state.value at that moment.
    val state = viewModel.state.collectAsStateWithLifecycle()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GachaSurfaceHigh, GachaSurface, GachaBackground))),
    ) {
        GachaHeader(AppCopy.text("copy.blindbox.orders.text.022"), onBack)
        LazyRow(
            modifier = Modifier.background(GachaSurface.copy(alpha = 0.92f)),
            contentPadding = PaddingValues(horizontal = 24.rpx, vertical = 16.rpx),
            horizontalArrangement = Arrangement.spacedBy(12.rpx),
        ) {
            // One chip helper is created for all filter entries, and each lazy item draws its chip
            // by index in the entries list.
            val chips = FilterChipItem(BlindBoxOrderFilter.entries, viewModel, state)
            items(BlindBoxOrderFilter.entries.size) { index -> with(chips) { Content(index) } }
        }
        when {
            state.value.loading -> Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = GachaPink)
            }

            // As on the list screen, an error replaces the content only when no orders have been
            // loaded yet.
            state.value.error != null && state.value.orders.isEmpty() -> ErrorPane(
                state.value.error.orEmpty(),
                viewModel::refresh,
                Modifier.weight(1f),
            )

            else -> LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 24.rpx, vertical = 22.rpx),
                verticalArrangement = Arrangement.spacedBy(22.rpx),
            ) {
                // The empty placeholder is added as a normal item, so the paging footer below can
                // still follow it.
                if (state.value.orders.isEmpty()) {
                    item { BlindBoxOrdersTextItem() }
                }
                // Keyed by order id, so duplicate ids across pages would break the lazy list's
                // keys.
                items(state.value.orders, key = { it.id }) { order ->
                    BlindOrderCard(order, OrderSelectAction(onOrder, order))
                }
                // The footer exists while more pages remain or a page is loading. It shows a
                // spinner during a load and otherwise triggers the next load.
                if (state.value.hasMore || state.value.loadingMore) {
                    item {
                        Box(modifier = Modifier.fillMaxWidth().height(54.rpx), contentAlignment = Alignment.Center) {
                            // The LaunchedEffect runs whenever the footer is composed without
                            // loadingMore, including when it scrolls into view or when a load
                            // ends. Its orders.size key also makes it run again after a page is
                            // appended.
                            if (state.value.loadingMore) CircularProgressIndicator(modifier = Modifier.size(22.rpx), color = GachaPink, strokeWidth = 2.rpx)
                            else LaunchedEffect(state.value.orders.size) { viewModel.loadMore() }
                        }
                    }
                }
            }
        }
    }
}

// The GachaCard composable: a card with a rounded, bordered background
// that lays out its content in a column.
@Composable
internal fun GachaCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier comes first in the chain, so a clickable passed in wraps the clipped,
    // bordered card. Clip and border use the same 25 rpx shape so the background and outline line
    // up.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(25)))
            .background(Color.White.copy(alpha = 0.065f))
            .border(getRpx(1), Color.White.copy(alpha = 0.10f), RoundedCornerShape(getRpx(25))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

// Card for one blind-box draw order: order number and status, cover with details,
// and an action badge for orders in status 1 or 2.
@Composable
internal fun BlindOrderCard(order: BlindBoxDrawOrderDto, onClick: () -> Unit) {
    // The card and the action badge below both call the same onClick.
    GachaCard(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.rpx, vertical = 19.rpx),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                order.orderNo,
                color = Color.White.copy(alpha = .43f),
                fontSize = 18.rsp
            )
            // Status 2 uses one color and every other status uses the pink, including statuses
            // with no action badge.
            Text(
                order.statusText,
                color = if (order.status == 2) mint else gachaPink,
                fontSize = 21.rsp
            )
        }
        HorizontalDivider(thickness = 1.rpx, color = Color.White.copy(alpha = .07f))
        Row(
            Modifier.padding(22.rpx),
            horizontalArrangement = Arrangement.spacedBy(22.rpx),
            verticalAlignment = Alignment.Top
        ) {
            // The cover is fitted, not cropped, inside a square 156 rpx box, so the whole image
            // stays visible.
            AsyncImage(
                model = order.activityCover,
                contentDescription = order.activityTitle,
                Modifier
                    .width(156.rpx)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(18.rpx))
                    .background(Color.White.copy(alpha = .08f)),
                contentScale = ContentScale.Fit
            )
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    order.activityTitle,
                    color = Color.White,
                    fontSize = 27.rsp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    AppCopy.text(
                        "copy.blindbox.orders.text.015",
                        "value1" to order.drawCount.toString(),
                        "value2" to order.payTypeText.toString()
                    ),
                    Modifier.padding(top = 12.rpx),
                    color = Color.White.copy(alpha = .45f),
                    fontSize = 19.rsp
                )
                Text(
                    order.createdAt,
                    Modifier.padding(top = 7.rpx),
                    color = Color.White.copy(alpha = .45f),
                    fontSize = 17.rsp
                )
                // The amount is prefixed with a yen sign, written as its Unicode escape.
                Text(
                    "\u00A5" + MoneyFormatter.yuan(order.amount),
                    Modifier.padding(top = 13.rpx),
                    color = gachaGold,
                    fontSize = 27.rsp,
                    fontWeight = FontWeight.ExtraBold
                )
                // The coupon line appears only for a positive coupon amount, so zero or negative
                // values hide it.
                if (order.couponAmount > 0L) Text(
                    AppCopy.text(
                        "copy.blindbox.orders.text.003",
                        "amount" to MoneyFormatter.yuan(order.couponAmount).toString()
                    ),
                    color = gachaPink,
                    fontSize = 18.rsp
                )
            }
        }
        // The badge is shown only for statuses 1 and 2. align(End) is available because GachaCard
        // lays its content out in a ColumnScope. Status 1 uses the same label key as the
        // continue-payment button on the order detail screen.
        if (order.status == 1 || order.status == 2) Box(
            Modifier
                .align(Alignment.End)
                .padding(end = 22.rpx, bottom = 22.rpx)
                .height(62.rpx)
                .clip(CircleShape)
                .background(sakuraPink.copy(alpha = .3f))
                .border(1.rpx, gachaPink.copy(alpha = .55f), CircleShape)
                .clickable(onClick = onClick)
                .padding(horizontal = 28.rpx),
            contentAlignment = Alignment.Center
        ) {
            Text(
                if (order.status == 1) AppCopy.text("copy.blindbox.orders.text.031") else AppCopy.text(
                    "copy.blindbox.orders.text.030"
                ),
                color = Color.White,
                fontSize = 21.rsp
            )
        }
    }
}

// A label and a right-aligned value in a row, followed by a thin divider.
@Composable
internal fun GachaInfo(
    label: String,
    value: String,
    valueColor: Color = Color.White.copy(alpha = 0.8f)
) {
    // The value text takes all the width left after the label and is end-aligned, so values line
    // up at the right edge whatever the label length.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = getRpx(68)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(getRpx(22))
    ) {
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.46f),
            fontSize = getRsp(21)
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = valueColor,
            fontSize = getRsp(21),
            textAlign = TextAlign.End
        )
    }
    // The divider is emitted as a sibling after the row, not inside it, so callers should place
    // GachaInfo in a vertical layout.
    HorizontalDivider(
        thickness = getRpx(1),
        color = Color.White.copy(alpha = 0.065f)
    )
}

// Prize row and message text of the blind-box screens.
@Composable
internal fun PrizeRow(dto: BlindBoxPrizeDto) {
    // A grand prize (isGrandPrize == 1) gets a gold border and a badge in the top-end corner. Any
    // other value gets the faint white border and no badge.
    Row(
        modifier = Modifier
            .padding(top = getRpx(16))
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(18)))
            .background(Color.White.copy(alpha = 0.035f))
            .border(
                getRpx(1),
                if (dto.isGrandPrize == 1) gachaGold.copy(alpha = 0.46f) else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(getRpx(18))
            )
            .padding(getRpx(14)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(20)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(getRpx(154)), contentAlignment = Alignment.TopStart) {
            AsyncImage(
                model = dto.cover,
                contentDescription = dto.spuTitle,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(getRpx(15))),
                contentScale = ContentScale.Crop
            )
            // The draw index badge sits in the top-start corner of the cover box, which is the
            // Box's content alignment.
            Text("NO.${dto.drawIndex}", modifier = Modifier.padding(getRpx(8)).background(gachaBackground.copy(alpha = 0.72f), RoundedCornerShape(getRpx(7))).padding(horizontal = getRpx(8), vertical = getRpx(4)), color = Color.White, fontSize = getRsp(14))
            if (dto.isGrandPrize == 1) {
                Text(
                    AppCopy.text("copy.blindbox.shared.text.027"),
                    modifier = Modifier.align(Alignment.TopEnd).padding(getRpx(8)).background(gachaGold, RoundedCornerShape(getRpx(7))).padding(getRpx(4)),
                    color = Color(0xFF421A08),
                    fontSize = getRsp(14)
                )
            }
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(dto.spuTitle, color = Color.White, fontSize = getRsp(25), fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(dto.specs.joinToString(" / "), modifier = Modifier.padding(top = getRpx(10)), color = Color.White.copy(alpha = 0.43f), fontSize = getRsp(19))
            // The amount line shows the prize's actualAmount through the shared formatter.
            Text(
                AppCopy.text("copy.blindbox.shared.text.023", "amount" to MoneyFormatter.yuan(dto.actualAmount).toString()),
                modifier = Modifier.padding(top = getRpx(10)),
                color = gachaGold,
                fontSize = getRsp(19)
            )
        }
    }
}

/**
 * Shows a message line in the gacha pink at 24 rpx padding.
 */
@Composable
internal fun BlindMessage(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(getRpx(24)),
        color = gachaPink,
        fontSize = getRsp(22)
    )
}

/**
 * The order detail screen shows one draw order: its card, prize results and order info, plus a
 * pinned button that continues payment for orders in status 1.
 */
@Composable
fun BlindBoxOrderDetailScreen(
    model: BlindBoxOrderDetailViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by model.state.collectAsStateWithLifecycle()
    // order is copied into a local val so the null check in the `when` smart-casts it for the else
    // branch.
    val order = state.order

    Column(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(gachaSurfaceHigh, gachaSurface, gachaBackground))),
    ) {
        GachaHeader(AppCopy.text("copy.blindbox.orders.text.023"), onBack)
        when {
            state.loading -> LoadingPane(Modifier.weight(1f))
            // A missing order shows the error pane with the state's message, or a fallback text,
            // and retry calls refresh.
            order == null -> ErrorPane(state.errorMessage ?: AppCopy.text("copy.blindbox.orders.fallback.002"), { model.refresh() }, Modifier.weight(1f))
            else -> {
                LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(24.rpx, 20.rpx),
                    verticalArrangement = Arrangement.spacedBy(22.rpx),
                ) {
                    // The order card builder's result is invoked with this item scope to draw the
                    // card inside the lazy item.
                    item { BlindBoxOrderCard(order)(this) }
                    item { PrizeResultItem(order) }
                    item { OrderCardItem(order) }
                    // An error message that arrives while an order is already shown is added as a
                    // trailing item, not in place of the content.
                    state.errorMessage?.let { item { BlindMessageItem(it) } }
                }
                // The pay bar sits outside the LazyColumn, so it stays pinned below the scrolling
                // content.
                if (order.status == 1) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(gachaBackground)
                            .padding(horizontal = 40.rpx, vertical = 18.rpx),
                    ) {
                        // Clicks are disabled while submitting, so continuePayment cannot be
                        // called again during a running request, and the label switches to the
                        // submitting text.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(88.rpx)
                                .clip(CircleShape)
                                .background(gachaButtonGradient)
                                .clickable(enabled = !state.submitting) { model.continuePayment() },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                if (state.submitting) AppCopy.text("copy.blindbox.orders.text.010") else AppCopy.text("copy.blindbox.orders.text.031"),
                                color = Color.White,
                                fontSize = 28.rsp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Shared helpers of the blind box screens:
// the rule texts, the agreement item list, the payment option row and the state readers.

private val blindBoxMinorRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.029")

/**
 * Each rule text is a getter, so AppCopy is queried again on every access, not cached like the two
 * rule lists above.
 */
private val blindBoxShippingRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.025")

private val blindBoxAuthenticityRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.031")

/**
 * Builds the agreement terms for the current activity. The first term shows the odds of one
 * specific SKU, assuming all SKUs are equally likely, and entries 2, 5 and 8 use the shared rule
 * getters with explicit number prefixes.
 */
private fun blindBoxAgreementItems(detail: BlindBoxActivityDto?): List<String> {
    // A null detail or a null SKU list both count as zero SKUs.
    val skuCount = detail?.skuList?.size ?: 0
    val singleOdds = if (skuCount > 0) {
        // Locale.CHINA is used so the decimal separator is a dot, which the trimming depends on.
        // Examples: 4 SKUs give "25.00", then "25." after trimming zeros, then "25". 8 SKUs give
        // "12.5". 3 SKUs give "33.33". 1 SKU gives "100.00", then "100.", then "100", because the
        // dot stops the zero trimming before the integer part.
        String.format(Locale.CHINA, "%.2f", 100.0 / skuCount).trimEnd('0').trimEnd('.')
    } else {
        "0"
    }
    // The order of this list is the order in which the terms are shown, each with an asterisk
    // bullet.
    return listOf(
        AppCopy.text("copy.blindbox.shared.text.004", "value1" to singleOdds),
        "2、$blindBoxMinorRule",
        AppCopy.text("copy.blindbox.shared.text.008"),
        AppCopy.text("copy.blindbox.shared.text.009"),
        "5、$blindBoxShippingRule",
        AppCopy.text("copy.blindbox.shared.text.013"),
        AppCopy.text("copy.blindbox.shared.text.016"),
        "8、$blindBoxAuthenticityRule",
        AppCopy.text("copy.blindbox.shared.text.021"),
        AppCopy.text("copy.blindbox.shared.text.001"),
        AppCopy.text("copy.blindbox.shared.text.003")
    )
}

/**
 * A payment option row. When disabled, the title is dimmed to 0.35 alpha and clicks do nothing.
 * The subtitle row is left out entirely when subtitle is null.
 */
@Composable
private fun GachaPayOption(
    title: String,
    subtitle: String?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The click area is applied before the padding, so the whole rounded background, including the
    // padding, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(20.rpx))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(24.rpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = Color.White.copy(alpha = if (enabled) 1f else 0.35f),
                fontSize = 28.rsp
            )
            subtitle?.let {
                Text(
                    text = it,
                    color = Color.White.copy(alpha = 0.42f),
                    fontSize = 22.rsp
                )
            }
        }
        Text("›", color = gachaPink, fontSize = 28.rsp)
    }
}

/**
 * These readers return the state's current value at call time. Calling one during composition
 * subscribes the caller to that state, while calling it from a callback just reads a snapshot.
 */
internal fun blindBoxListStateOf(state: State<BlindBoxListState>) = state.value

private fun blindBoxListLoadingOf(state: State<Boolean>) = state.value

internal fun blindBoxDetailStateOf(state: State<BlindBoxDetailState>) = state.value

internal fun blindBoxOrdersStateOf(state: State<BlindBoxOrdersState>) = state.value

private fun blindBoxOrderDetailStateOf(state: State<BlindBoxOrderDetailState>) = state.value
