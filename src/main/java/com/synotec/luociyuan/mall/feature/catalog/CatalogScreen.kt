/*
 * Renders a two-pane catalog: a category rail on the left, and on the right optional domain tabs
 * above a two-column grid of product and feed cards, all driven by the view model's state and
 * refreshing flows. Category and domain choices live in saveable local state and reach the view
 * model only through the tap handlers that set them. The last Ready content is cached, so the rail
 * and tabs stay on screen while the state is Loading or Failed, and only the grid area swaps to a
 * loading or error pane. Products and feed items are both mapped by toCatalogCard into one
 * CatalogCardModel that CatalogGridCard draws. Each card's click is routed to onProduct,
 * onBlindBox or onGroupBuy according to the item's type.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.coverUrl
import com.synotec.luociyuan.mall.core.model.priceInCents
import com.synotec.luociyuan.mall.core.model.ProductDto
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.data.CatalogContent
import com.synotec.luociyuan.mall.data.HomeFeedItem
import com.synotec.luociyuan.mall.data.HomeFeedItemType
import com.synotec.luociyuan.mall.ui.common.Loadable
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.ProductSource
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.SourceBadge
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraGradient
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary

// 渲染目录页：分类轨道、域分段、商品网格。
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogScreen(
    viewModel: CatalogViewModel,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onCart: () -> Unit,
    onShare: () -> Unit,
    onProduct: (Long) -> Unit,
    modifier: Modifier = Modifier,
    // 为 true 时显示域分段。
    showDomainTabs: Boolean = false,
    onBlindBox: (Long) -> Unit = {},
    onGroupBuy: (Long) -> Unit = {},
) {
    // The state is a Loadable of CatalogContent, collected with lifecycle awareness, and it
    // decides which pane shows.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Refreshing is separate from state, so the pull-to-refresh indicator can spin while the Ready
    // grid stays visible.
    val refreshing by viewModel.refreshing.collectAsStateWithLifecycle()
    // A null categoryId means the "全部" entry is selected. The value survives configuration
    // changes, but it is sent to the view model only inside the click handlers.
    var categoryId by rememberSaveable { mutableStateOf<Long?>(null) }
    // This is an index into the tabs list built below: 0 is mall, 1 is gacha and 2 is group-buy,
    // following that list's order.
    var selectedDomain by rememberSaveable { mutableIntStateOf(0) }
    // 把域分段开关同步给 ViewModel。
    LaunchedEffect(showDomainTabs) {
        // The effect is keyed on the flag, so it runs once on first composition and again only
        // when showDomainTabs changes.
        viewModel.enableDomainTabs(showDomainTabs)
    }
    // 保留最后一次 Ready 内容，非 Ready 时分类轨道仍可展示。
    var lastContent by remember { mutableStateOf<CatalogContent?>(null) }

    // Each new Ready value overwrites lastContent. Loading and Failed leave it untouched, which is
    // what keeps the rail alive across a failed refresh.
    LaunchedEffect(state) {
        (state as? Loadable.Ready<CatalogContent>)?.value?.let { lastContent = it }
    }

    // The current Ready value is preferred, because lastContent is only written after composition.
    // This is null only until the first Ready arrives, and null selects the else branch below.
    val content = (state as? Loadable.Ready<CatalogContent>)?.value ?: lastContent

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient),
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is shown in every state, so back navigation works even while loading or after
        // an error.
        SakuraHeader(AppCopy.text("copy.commerce.catalog.title.001"), onBack)
        // Non-null content selects the full two-pane layout. Otherwise a loading or error pane
        // fills everything below the header.
        when {
            content != null -> {
                // weight(1f) gives the row all the height left under the header.
                Row(modifier = Modifier.weight(1f)) {
                    LazyColumn(
                        modifier = Modifier
                            .width(156.rpx)
                            .fillMaxHeight()
                            .background(Color(0xFFFFF4F8)),
                        contentPadding = PaddingValues(bottom = 24.rpx),
                    ) {
                        // The "全部" entry is added ahead of content.categories rather than coming
                        // from the data. It passes null both locally and to selectCategory.
                        item {
                            CategoryRailItem(
                                label = "全部",
                                selected = categoryId == null,
                                onClick = {
                                    categoryId = null
                                    viewModel.selectCategory(null)
                                },
                            )
                        }
                        // Rows are keyed by category id so they keep identity across refreshes.
                        // Duplicate ids would make the lazy list throw.
                        items(content.categories, key = { it.id }) { category ->
                            CategoryRailItem(
                                label = category.title,
                                selected = category.id == categoryId,
                                onClick = {
                                    categoryId = category.id
                                    viewModel.selectCategory(category.id)
                                },
                            )
                        }
                    }
                    // The right pane takes whatever width is left after the fixed 156.rpx rail.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(Color.White),
                    ) {
                        // When the tabs are hidden, selectedDomain is still kept but nothing can
                        // change it.
                        if (showDomainTabs) {
                            // The order of this list fixes the index that selectDomain receives.
                            val tabs = listOf(
                                AppCopy.text("copy.commerce.catalog.domain.mall"),
                                AppCopy.text("copy.commerce.catalog.domain.gacha"),
                                AppCopy.text("copy.commerce.catalog.domain.groupbuy"),
                            )
                            // The local index is set before the view model is told, so the tab
                            // highlight moves at once.
                            SakuraTabs(
                                tabs,
                                selectedDomain,
                                onSelect = {
                                    selectedDomain = it
                                    viewModel.selectDomain(it)
                                },
                            )
                        }
                        HorizontalDivider(
                            thickness = 0.5.dp,
                            color = outlinePink,
                        )
                        // The match is on state, not on content. During Loading or Failed the
                        // cached rail and tabs stay, and only this area changes.
                        when (val current = state) {
                            // Retry from the error pane calls refresh, while pull-to-refresh calls
                            // refreshSilent. The two entry points differ.
                            Loadable.Loading -> LoadingPane(Modifier.weight(1f))
                            is Loadable.Failed -> ErrorPane(
                                current.message,
                                viewModel::refresh,
                                Modifier.weight(1f),
                            )

                            is Loadable.Ready -> PullToRefreshBox(
                                isRefreshing = refreshing,
                                onRefresh = viewModel::refreshSilent,
                                modifier = Modifier.weight(1f),
                            ) {
                                // 普通商品与抽卡、拼团条目统一转成卡片模型，在同一网格中展示。
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(2),
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color(0xFFFFF4F8)),
                                    contentPadding = PaddingValues(16.rpx, 16.rpx),
                                    verticalArrangement = Arrangement.spacedBy(12.rpx),
                                    horizontalArrangement = Arrangement.spacedBy(12.rpx),
                                ) {
                                    // The empty message appears only when both products and
                                    // feedItems are empty. Tapping it calls selectCategory again
                                    // with the current categoryId.
                                    if (current.value.products.isEmpty() && current.value.feedItems.isEmpty()) {
                                        // maxLineSpan makes the message span both grid columns
                                        // instead of sitting in the left cell.
                                        item(span = { GridItemSpan(maxLineSpan) }) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(vertical = 80.rpx)
                                                    .clickable { viewModel.selectCategory(categoryId) },
                                                contentAlignment = Alignment.Center,
                                            ) {
                                                Text(
                                                    text = "暂无商品",
                                                    color = textSecondary,
                                                    fontSize = 24.rsp,
                                                )
                                            }
                                        }
                                    }
                                    // The "product:" prefix keeps keys distinct from the
                                    // "feed:type:id" keys below. Without it, a product with id 7
                                    // and a feed item with id 7 would collide in one grid.
                                    items(
                                        current.value.products,
                                        key = { "product:${it.id}" },
                                    ) { product ->
                                        CatalogGridCard(product.toCatalogCard { onProduct(product.id) })
                                    }
                                    // Feed items are listed after all products, so they always
                                    // follow them in the grid.
                                    items(
                                        current.value.feedItems,
                                        key = { "feed:${it.type}:${it.id}" },
                                    ) { item ->
                                        CatalogGridCard(
                                            item.toCatalogCard {
                                                // The type picks the destination. Types other than
                                                // blind box and group buy fall back to onProduct
                                                // with the feed item's own id.
                                                when (item.type) {
                                                    HomeFeedItemType.BLIND_BOX -> onBlindBox(item.id)
                                                    HomeFeedItemType.GROUP_BUY -> onGroupBuy(item.id)
                                                    else -> onProduct(item.id)
                                                }
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // 目录首次加载失败时没有旧数据可回退，继续展示带重试动作的错误面板。
                when (val current = state) {
                    Loadable.Loading -> LoadingPane(Modifier.weight(1f))
                    is Loadable.Failed -> ErrorPane(
                        current.message,
                        viewModel::refresh,
                        Modifier.weight(1f),
                    )

                    is Loadable.Ready -> LoadingPane(Modifier.weight(1f))
                }
            }
        }
    }
}

// 渲染左侧分类轨道项，选中态使用白色背景加左侧竖条。
@Composable
internal fun CategoryRailItem(label: String, selected: Boolean, onClick: () -> Unit) {
    // The Box stacks the selection bar and the label in the same area. Its minimum height keeps
    // one-line labels as tall as two-line ones.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 104.rpx)
            .background(if (selected) Color.White else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.rpx, vertical = 24.rpx),
        contentAlignment = Alignment.Center,
    ) {
        // The bar is aligned CenterStart inside the padded Box, so it sits 14.rpx in from the
        // rail's left edge.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(6.rpx)
                    .height(40.rpx)
                    .clip(CircleShape)
                    .background(sakuraPink),
            )
        }
        // The label is capped at two centred lines with an ellipsis, so long category titles
        // cannot stretch the rail item.
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            color = if (selected) deepSakura else textSecondary,
            fontSize = 23.rsp,
            lineHeight = 30.rsp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The price in cents is formatted by MoneyFormatter.yuan and prefixed with "¥". Plain products
 * always get the mall source and the "去购买" label, and the key uses the same "product:id" form as
 * the grid key.
 */
internal fun ProductDto.toCatalogCard(onClick: () -> Unit) = CatalogCardModel(
    key = "product:$id",
    coverUrl = coverUrl,
    title = title,
    priceYuan = "¥${MoneyFormatter.yuan(priceInCents)}",
    sourceApiValue = ProductSource.MALL.apiValue,
    actionText = "去购买",
    onClick = onClick,
)

/**
 * The source badge value and the action label are both chosen by type, with unknown types treated
 * as mall items. For example, a BLIND_BOX item gets the blind-box source and "去抽卡", and its key is
 * "feed:BLIND_BOX:id".
 */
internal fun HomeFeedItem.toCatalogCard(onClick: () -> Unit) = CatalogCardModel(
    key = "feed:$type:$id",
    coverUrl = cover,
    title = title,
    priceYuan = "¥${MoneyFormatter.yuan(priceInCents)}",
    sourceApiValue = when (type) {
        HomeFeedItemType.BLIND_BOX -> ProductSource.BLIND_BOX.apiValue
        HomeFeedItemType.GROUP_BUY -> ProductSource.GROUP_BUY.apiValue
        else -> ProductSource.MALL.apiValue
    },
    actionText = when (type) {
        HomeFeedItemType.BLIND_BOX -> "去抽卡"
        HomeFeedItemType.GROUP_BUY -> "去参团"
        else -> "去购买"
    },
    onClick = onClick,
)

// 渲染所有可购买实体共用的目录方形卡片。
@Composable
internal fun CatalogGridCard(model: CatalogCardModel) {
    // The whole card is clickable, and so is the action pill below. Both use the same
    // model.onClick, so either tap leads to the same place.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.rpx))
            .background(Color.White)
            .clickable(onClick = model.onClick),
    ) {
        // aspectRatio(1f) makes the cover a square sized by the column width. The pinkContainer
        // background shows until the image loads, or if it never does.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(pinkContainer),
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop fills the square cover without letterboxing, trimming the edges of images that
            // are not square.
            AsyncImage(
                model = model.coverUrl,
                contentDescription = model.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The badge is declared after the image, so it draws on top of it in the top-left
            // corner.
            SourceBadge(
                model.sourceApiValue,
                Modifier
                    .align(Alignment.TopStart)
                    .padding(8.rpx),
            )
        }
        Column(
            modifier = Modifier.padding(horizontal = 16.rpx, vertical = 14.rpx),
        ) {
            // Setting minLines and maxLines both to 2 fixes the title height, so cards in the same
            // grid row line up whether titles are short or long.
            Text(
                text = model.title,
                color = textPrimary,
                fontSize = 20.rsp,
                lineHeight = 27.rsp,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // This keeps at least a 10.rpx gap between the title block and the price row.
            Spacer(Modifier.weight(1f).heightIn(min = 10.rpx))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // maxLines = 1 keeps the price row at one line so the action pill stays vertically
                // centred beside it.
                Text(
                    text = model.priceYuan,
                    color = deepSakura,
                    fontSize = 30.rsp,
                    maxLines = 1,
                )
                // RoundedCornerShape(50) makes a fully rounded pill. Its own clickable handles
                // taps inside it instead of the card's outer clickable.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(sakuraGradient)
                        .clickable(onClick = model.onClick)
                        .padding(horizontal = 20.rpx, vertical = 10.rpx),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The text comes from the model, so it reads "去购买", "去抽卡" or "去参团" as set by
                    // toCatalogCard.
                    Text(
                        text = model.actionText,
                        color = Color.White,
                        fontSize = 22.rsp,
                    )
                }
            }
        }
    }
}
