package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.GachaBackground
import com.synotec.luociyuan.mall.ui.theme.GachaSurface
import com.synotec.luociyuan.mall.ui.theme.GachaSurfaceHigh

@Composable
fun BlindBoxOrdersScreen(
    viewModel: BlindBoxOrdersViewModel,
    onBack: () -> Unit,
    onOrder: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the screen is below STARTED, so filter and paging changes apply on
    // return.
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
            // One chip appears per filter entry, in declaration order. The highlighted chip
            // follows the state, not the tap.
            items(BlindBoxOrderFilter.entries) { filter ->
                val active = state.value.filter == filter
                Box(
                    modifier = Modifier
                        .height(48.rpx)
                        .clip(BackgroundShapes.Pill)
                        .background(if (active) GachaPink else GachaSurfaceRaised)
                        .clickable(role = Role.Button) { viewModel.select(filter) }
                        .padding(horizontal = 16.rpx),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = filter.label,
                        color = if (active) GachaBackground else GachaTextMuted,
                        fontSize = 13.rpx.spTextUnit(),
                        fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
        when {
            // Loading takes priority over every other state, so already-loaded orders are hidden
            // behind the spinner until it ends.
            state.value.loading -> Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = GachaPink)
            }

            // The full-screen error shows only when there is nothing to display. Once orders
            // exist, an error leaves the list in place.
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
                // The empty placeholder sits inside the list rather than replacing it, so the
                // paging footer below can still request more orders.
                if (state.value.orders.isEmpty()) {
                    item { BlindBoxEmptyOrders() }
                }
                // Order ids are used as item keys. LazyColumn throws if two orders share an id, so
                // ids must be unique across all loaded pages.
                items(state.value.orders, key = { it.id }) { order ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(BackgroundShapes.Card)
                            .border(1.rpx, GachaPink.copy(alpha = .24f), BackgroundShapes.Card)
                            .background(GachaCard)
                            .clickable { onOrder(order.id) }
                            .padding(18.rpx),
                        verticalArrangement = Arrangement.spacedBy(12.rpx),
                    ) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(14.rpx), verticalAlignment = Alignment.Top) {
                            AsyncImage(model = order.coverUrl, contentDescription = order.machineTitle, contentScale = ContentScale.Crop, modifier = Modifier.size(96.rpx).clip(BackgroundShapes.Small))
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.rpx)) {
                                Text(order.orderNo, color = GachaPink, fontSize = 12.rpx.spTextUnit(), fontWeight = FontWeight.Bold)
                                Text(order.machineTitle, color = GachaText, fontSize = 17.rpx.spTextUnit(), fontWeight = FontWeight.Bold, maxLines = 2)
                                if (order.prizeTitle.isNotBlank()) Text(order.prizeTitle, color = GachaAccent, fontSize = 13.rpx.spTextUnit(), maxLines = 1)
                                Text(order.statusLabel, color = GachaTextMuted, fontSize = 12.rpx.spTextUnit())
                            }
                            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.rpx)) {
                                Text(priceText(order.amount), color = GachaPink, fontSize = 15.rpx.spTextUnit(), fontWeight = FontWeight.Bold)
                                Text("x${order.quantity}", color = GachaTextFaint, fontSize = 12.rpx.spTextUnit())
                            }
                        }
                        // A blank source type is shown as "BLIND_BOX" so the line never ends in a
                        // bare separator.
                        Text(
                            text = "${AppCopy.text("copy.blindbox.orders.text.023")}${blindBoxCoinText(order.coinAmount)} · ${order.sourceType.ifBlank { "BLIND_BOX" }}",
                            color = GachaTextMuted,
                            fontSize = 12.rpx.spTextUnit(),
                        )
                        // The QR image is added only when a URL is present, which keeps cards
                        // without one from reserving 112rpx of empty space.
                        if (order.autoQrUrl.isNotBlank()) {
                            AsyncImage(model = order.autoQrUrl, contentDescription = AppCopy.text("copy.blindbox.orders.stub.024"), contentScale = ContentScale.Fit, modifier = Modifier.size(112.rpx).clip(BackgroundShapes.Small).background(GachaSurfaceRaised))
                        }
                    }
                }
                // The footer item stays while a page is in flight, so the spinner remains visible
                // after hasMore turns false mid-load.
                if (state.value.hasMore || state.value.loadingMore) {
                    item {
                        Box(modifier = Modifier.fillMaxWidth().height(54.rpx), contentAlignment = Alignment.Center) {
                            // The footer starts paging as soon as it is composed and no page is
                            // loading. Keying the effect on the order count means it re-runs only
                            // after the list grows. If a load returns nothing new, the count stays
                            // the same and no retry happens while the footer stays on screen.
                            if (state.value.loadingMore) CircularProgressIndicator(modifier = Modifier.size(22.rpx), color = GachaPink, strokeWidth = 2.rpx)
                            else LaunchedEffect(state.value.orders.size) { viewModel.loadMore() }
                        }
                    }
                }
            }
        }
    }
}
