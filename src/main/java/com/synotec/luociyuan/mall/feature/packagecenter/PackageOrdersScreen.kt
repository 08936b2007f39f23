/*
 * Lists shipping orders for the selected status filter, switching between loading, error, empty
 * and list views from one state snapshot. Tabs are built from the PackageOrderFilter entries and
 * pass the chosen one to selectFilter. A card click hands its orderNo to onOrder. While the state
 * reports more pages, a trailing item gets the view model and the live State. PackageOrderCard
 * draws one summary.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** 发货订单：按状态筛选，分页加载，点开查看详情。 */
@Composable
fun PackageOrdersScreen(
    viewModel: PackageOrdersViewModel,
    onBack: () -> Unit,
    onOrder: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State is kept as well for the trailing loading item, so it reads fresh values rather
    // than this snapshot.
    val state = viewModel.state.collectAsState()
    val current = state.value
    Column(modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHeader(AppCopy.text("copy.package.orders.title.001"), onBack)
        val filters = PackageOrderFilter.entries
        // The selected tab is the position of current.filter in entries, and the callback maps a
        // tab index back to its filter; index 0 selects the first entry.
        SakuraTabs(filters.map { it.label }, filters.indexOf(current.filter), { viewModel.selectFilter(filters[it]) })
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Order matters: loading wins even over orders already shown. An error replaces the
            // page only while the list is empty; with orders present, the error is not shown here.
            when {
                current.loading -> LoadingPane(Modifier.fillMaxSize())
                current.error != null && current.orders.isEmpty() -> ErrorPane(current.error, viewModel::refresh, Modifier.fillMaxSize())
                current.orders.isEmpty() -> Text(
                    AppCopy.text("copy.package.orders.text.027"),
                    Modifier.align(Alignment.Center),
                    color = textTertiary,
                    fontSize = 26.rsp,
                )
                else -> LazyColumn(contentPadding = PaddingValues(24.rpx), verticalArrangement = Arrangement.spacedBy(20.rpx)) {
                    // Keyed by orderNo, so a duplicate number across pages makes LazyColumn throw.
                    // Each item gets the whole list and its index, not the element.
                    itemsIndexed(current.orders, key = { _, order -> order.orderNo }) { index, _ ->
                        PackageOrdersItem(current.orders, index) { summary -> onOrder(summary.orderNo) }
                    }
                    // Added only while hasMore is true, so the last page ends without a trailing
                    // item.
                    if (current.hasMore) item { PackageOrdersLoadingItem(viewModel, state) }
                }
            }
        }
    }
}

@Composable
internal fun PackageOrderCard(summary: PackageOrderSummaryDto, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.rpx)).background(Color.White).clickable(onClick = onClick).padding(24.rpx),
        verticalArrangement = Arrangement.spacedBy(12.rpx),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // createdAt goes into the copy text unchanged as its value1 argument.
            Text(AppCopy.text("copy.package.orders.text.001", "value1" to summary.createdAt), Modifier.weight(1f), color = textSecondary, fontSize = 22.rsp)
            Text(summary.statusText, color = deepSakura, fontSize = 26.rsp)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.rpx)) {
            // One LazyRow item per goods image. PackageOrderImageItems builds a function that is
            // invoked with the item scope and the image index.
            items(summary.goodsImages.size) { PackageOrderImageItems(summary.goodsImages)(this, it) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(AppCopy.text("copy.package.orders.text.006", "value1" to summary.subOrderCount.toString()), Modifier.weight(1f), color = textTertiary, fontSize = 22.rsp)
            Text(AppCopy.text("copy.package.orders.text.015") + " ¥" + MoneyFormatter.yuan(summary.amount), color = textPrimary, fontSize = 26.rsp)
        }
        // Aligned to the card's end edge; the card, not this text, carries the click handler.
        Text(AppCopy.text("copy.package.orders.text.028"), Modifier.align(Alignment.End), color = deepSakura, fontSize = 24.rsp)
    }
}
