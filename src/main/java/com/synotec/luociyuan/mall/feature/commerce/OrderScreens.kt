/*
 * Compose screens for a paged, status-filtered order list and for a single order's detail, each
 * drawn from a view model's state flow that is collected with lifecycle awareness. Each route
 * picks exactly one body from its state in a fixed order: first-load spinner, blocked pane,
 * full-screen error, then content. On the list, later paging failures and loading show inline so
 * orders already loaded stay visible. Both screens get status text from the server string, or from
 * a localized label found by the numeric api value. The detail route shows each view-model message
 * once in a snackbar and then consumes it.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Tabs of the order list, in display order. The index that SakuraTabs reports back through
 * onSelect indexes this list, so reordering it changes which status each tab selects. REFUNDED,
 * PAY_TIMEOUT and the other statuses are never offered as filters.
 */
private val orderFilters = listOf(
    StandardOrderStatus.ALL,
    StandardOrderStatus.PENDING,
    StandardOrderStatus.TRANSITING,
    StandardOrderStatus.WAIT_RECEIVE,
    StandardOrderStatus.FINISHED,
)

/**
 * Order list screen. Every navigation callback receives the order's orderNo, and selecting a tab
 * or tapping retry or "load more" is forwarded to the view model.
 */
@Composable
fun OrdersRoute(
    viewModel: OrdersViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onOrder: (String) -> Unit,
    onPay: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        modifier = modifier,
        topBar = { SakuraHeader(AppCopy.text("copy.commerce.orders.title.001"), onBack) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).background(pageBackground)) {
            // indexOf gives -1 when the selected status is not one of the tabs, for example
            // REFUNDED; coerceAtLeast(0) then highlights the first tab, ALL, instead of passing an
            // invalid index.
            SakuraTabs(
                orderFilters.map { it.label() },
                orderFilters.indexOf(state.selectedStatus).coerceAtLeast(0),
                onSelect = { index -> viewModel.selectStatus(orderFilters[index]) },
            )
            // Branch order matters. The spinner and the full-screen error only replace the list
            // while no orders are loaded. A blocked state wins over any error but not over the
            // first load. Once items exist, loading and errors render inside the list instead.
            when {
                state.loading && state.items.isEmpty() -> CenterLoading()
                state.blocked != null -> CapabilityPane(state.blocked!!, onLogin = onLogin)
                state.error != null && state.items.isEmpty() -> ErrorPane(state.error!!, viewModel::refresh)
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Inside this branch an empty list means loading is false and both blocked and
                    // error are null, because the earlier branches caught those cases, so only the
                    // empty text appears.
                    if (state.items.isEmpty()) item { Box(Modifier.fillMaxSize().padding(100.dp), contentAlignment = Alignment.Center) { Text(AppCopy.text("copy.commerce.orders.text.002"), color = textSecondary) } }
                    // orderNo is the lazy-list key, so it must be unique across loaded pages;
                    // Compose rejects duplicate keys in the same list.
                    items(state.items, key = { it.orderNo }) { order -> OrderCard(order, { onOrder(order.orderNo) }, { onPay(order.orderNo) }) }
                    // An error with orders already shown is a paging failure, so retry calls
                    // loadMore to fetch the next page again instead of refresh.
                    if (state.error != null) {
                        item {
                            Row(
                                Modifier.fillMaxWidth().padding(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    state.error!!,
                                    modifier = Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.error,
                                    fontSize = 24.rsp,
                                )
                                SakuraButton(
                                    text = AppCopy.text("copy.commerce.orders.retry"),
                                    onClick = viewModel::loadMore,
                                )
                            }
                        }
                    }
                    // The progress text and the "load more" button never appear together, so the
                    // button cannot start a second load while one is running.
                    if (state.loading) {
                        item {
                            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                Text(AppCopy.text("copy.commerce.orders.text.005"), color = textSecondary)
                            }
                        }
                    } else if (state.hasMore) {
                        item {
                            SakuraButton(
                                text = AppCopy.text("copy.commerce.orders.button.001"),
                                onClick = viewModel::loadMore,
                                modifier = Modifier.fillMaxWidth().height(56.dp),
                                cta = false,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Card for one order: tapping anywhere opens it, and a pay button is added only while the order is
 * pending.
 */
@Composable
private fun OrderCard(order: StandardOrderDto, onClick: () -> Unit, onPay: () -> Unit) {
    SakuraCard(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(24.rpx)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    order.createdAt.orEmpty(),
                    color = textTertiary,
                    fontSize = 22.rsp,
                )
                Text(
                    order.resolvedStatusText(),
                    color = deepSakura,
                    fontSize = 24.rsp,
                )
            }
            // Only the first child item is previewed. With no children this is null, so the image
            // gets a null model and the source badge falls back to the mall label.
            val child = order.children.firstOrNull()
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    model = child?.images?.firstOrNull(),
                    contentDescription = child?.spuTitle.orEmpty(),
                    modifier = Modifier
                        .width(160.rpx)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(16.rpx))
                        .background(pinkContainer),
                    contentScale = ContentScale.Fit,
                )
                Box(
                    modifier = Modifier
                        .padding(start = 20.rpx)
                        .clip(RoundedCornerShape(24.rpx))
                        .background(softContainer)
                        .padding(horizontal = 20.rpx, vertical = 6.rpx),
                ) {
                    Text(
                        text = orderSourceLabel(child?.source),
                        color = deepSakura,
                        fontSize = 22.rsp,
                    )
                }
                // The weighted spacer takes the leftover width, pushing the amount column to the
                // card's right edge.
                Spacer(Modifier.weight(1f))
                Column(
                    modifier = Modifier.padding(start = 24.rpx),
                    horizontalAlignment = Alignment.End,
                ) {
                    Text(
                        "¥${MoneyFormatter.yuan(order.amount)}",
                        color = textPrimary,
                        fontSize = 30.rsp,
                    )
                    Text(
                        AppCopy.text("copy.commerce.orders.text.004", "count" to order.goodsNum.toString()),
                        color = textTertiary,
                        fontSize = 22.rsp,
                    )
                }
            }
            // Status is compared as the raw api integer against PENDING's apiValue, the same test
            // the detail footer uses.
            if (order.status == StandardOrderStatus.PENDING.apiValue) {
                Row(
                    Modifier.fillMaxWidth().padding(top = 24.rpx),
                    horizontalArrangement = Arrangement.End,
                ) { SakuraButton(AppCopy.text("copy.commerce.orders.button.003"), onPay, Modifier.width(160.rpx).height(56.rpx), cta = false) }
            }
        }
    }
}

/**
 * Maps a numeric source code to a badge label; null and every value other than 2, 3 or 4 fall to
 * the mall label, so 3 gives the blind label and 1 gives mall.
 */
fun orderSourceLabel(source: Int?): String = when (source) {
    2 -> AppCopy.text("copy.commerce.orders.source.exchange")
    3 -> AppCopy.text("copy.commerce.orders.source.blind")
    4 -> AppCopy.text("copy.commerce.orders.source.groupbuy")
    else -> AppCopy.text("copy.commerce.orders.source.mall")
}

/**
 * Order detail screen, with a pay footer shown only while the order is pending.
 */
@Composable
fun OrderDetailRoute(
    viewModel: OrderDetailViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onPay: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the message, so a new message restarts the effect. showSnackbar suspends until the
    // snackbar is dismissed or times out, so consumeMessage runs only afterwards; if the message
    // changes first, the running effect is cancelled and that older message is never consumed
    // here.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbar.showSnackbar(it)
            viewModel.consumeMessage()
        }
    }
    val order = state.order
    // The bottom bar stays empty unless an order is loaded and its status equals PENDING's
    // apiValue; paying passes that order's orderNo.
    Scaffold(
        modifier = modifier,
        topBar = { SakuraHeader(AppCopy.text("copy.commerce.orders.title.002"), onBack) },
        bottomBar = {
            val footerOrder = order?.takeIf { it.status == StandardOrderStatus.PENDING.apiValue }
            if (footerOrder != null) CheckoutFooter(footerOrder.amount, onSubmit = { onPay(footerOrder.orderNo) })
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        when {
            // The when has no else, so if nothing is loading, blocked, failed or loaded, the body
            // stays blank.
            state.loading && order == null -> CenterLoading(Modifier.padding(padding))
            state.blocked != null -> CapabilityPane(state.blocked!!, Modifier.padding(padding), onLogin)
            state.error != null && order == null -> ErrorPane(state.error!!, viewModel::refresh, Modifier.padding(padding))
            // The error is still passed with a loaded order, so a failed refresh shows a line
            // under the existing details instead of replacing them.
            order != null -> OrderDetailContent(order, state.error, Modifier.padding(padding))
        }
    }
}

/**
 * Detail body: a status banner, amount and creation-time rows, one row per child item, then an
 * optional error line.
 */
@Composable
private fun OrderDetailContent(order: StandardOrderDto, error: String?, modifier: Modifier = Modifier) {
    LazyColumn(modifier.fillMaxSize().background(Color.White)) {
        item {
            Box(Modifier.fillMaxWidth().background(softContainer).padding(24.rpx)) {
                Column {
                    Text(order.resolvedStatusText(), color = textPrimary, fontSize = 32.rsp)
                    Text(AppCopy.text("copy.commerce.orders.text.001", "order" to order.orderNo), color = textSecondary, fontSize = 24.rsp)
                }
            }
        }
        item { Divider() }
        // Both rows and their dividers share one lazy item, so they are composed and scrolled as a
        // single block.
        item {
            CommerceRow(AppCopy.text("copy.commerce.orders.row.001"), "¥${MoneyFormatter.yuan(order.amount)}")
            Divider()
            CommerceRow(AppCopy.text("copy.commerce.orders.row.002"), order.createdAt.orEmpty())
            Divider()
        }
        // Items without a sub-order number or id are keyed by sku and title.
        items(order.children, key = { it.orderSubNo ?: it.id ?: "${it.skuId}-${it.spuTitle}" }) { item ->
            Row(Modifier.padding(24.rpx), verticalAlignment = Alignment.CenterVertically) {
                // Only the first image of each item is shown, and the title doubles as its content
                // description.
                AsyncImage(item.images.firstOrNull(), item.spuTitle, modifier = Modifier.width(140.rpx).aspectRatio(1f).clip(RoundedCornerShape(8.rpx)), contentScale = ContentScale.Fit)
                // The quantity is drawn as "x" followed by num, in the slot opposite the price.
                ListCellText(item.spuTitle, item.skuTitle, "¥${MoneyFormatter.yuan(item.amount)}", primary = "x${item.num}", Modifier.padding(start = 12.rpx))
            }
            Divider()
        }
        // This error line appears only when an order is loaded, because otherwise the route shows
        // the full-screen error pane instead.
        if (error != null) item { Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(24.rpx), fontSize = 24.rsp) }
    }
}

// A label and value row of the order detail, inset like the rest of the page.
@Composable
private fun CommerceRow(label: String, value: String) {
    Box(Modifier.padding(24.rpx)) { CheckoutTextRow(label, value) }
}

// One order line's text beside its image: title, spec, then the unit price with the quantity at
// the end.
@Composable
private fun ListCellText(title: String, subtitle: String, price: String, primary: String, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(title, color = textPrimary, fontSize = 26.rsp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A blank spec is skipped entirely, so its top padding does not leave a gap.
        if (subtitle.isNotBlank()) Text(subtitle, modifier = Modifier.padding(top = 8.rpx), color = textTertiary, fontSize = 22.rsp)
        Row(Modifier.fillMaxWidth().padding(top = 12.rpx), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(price, color = deepSakura, fontSize = 28.rsp)
            Text(primary, color = textSecondary, fontSize = 24.rsp)
        }
    }
}

/**
 * Server text wins unless it is empty or whitespace; with "" and a status equal to PENDING's
 * apiValue, the PENDING label is used.
 */
private fun StandardOrderDto.resolvedStatusText(): String =
    statusText.ifBlank { statusLabel(status) }

/**
 * The when has no else branch, so a new StandardOrderStatus entry will not compile until it is
 * given a copy key here.
 */
private fun StandardOrderStatus.label(): String =
    AppCopy.text(
        when (this) {
            StandardOrderStatus.ALL -> "copy.commerce.orders.text.003"
            StandardOrderStatus.PENDING -> "copy.commerce.orders.text.011"
            StandardOrderStatus.TRANSITING -> "copy.commerce.orders.text.012"
            StandardOrderStatus.WAIT_RECEIVE -> "copy.commerce.orders.text.013"
            StandardOrderStatus.FINISHED -> "copy.commerce.orders.text.008"
            StandardOrderStatus.REFUNDED -> "copy.commerce.orders.text.010"
            StandardOrderStatus.PAY_TIMEOUT -> "copy.commerce.orders.text.009"
            StandardOrderStatus.PAY_FAIL -> "copy.commerce.orders.text.015"
            StandardOrderStatus.REFUND_FAILED -> "copy.commerce.orders.text.030"
            StandardOrderStatus.REFUNDING -> "copy.commerce.orders.text.028"
        },
    )

/**
 * Linear search by apiValue; an unknown value yields the shared fallback text, and if two entries
 * share an apiValue, the one declared first wins.
 */
private fun statusLabel(status: Int): String = StandardOrderStatus.entries.firstOrNull { it.apiValue == status }?.label() ?: AppCopy.text("copy.commerce.shared.fallback.001")
