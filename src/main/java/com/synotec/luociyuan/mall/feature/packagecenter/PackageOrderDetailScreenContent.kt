/*
 * Draws the package order detail screen from a State holder: a loading pane, an error pane with
 * retry, or a scrolling list of the order. The list stacks the header, optional address and
 * express blocks, the info section, one row per sub-order, the actions and an optional inline
 * message. The view model, clipboard and state are handed down to the child sections.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

@Composable
internal fun PackageOrderDetailScreenContent(
    detail: PackageOrderDetailDto?,
    viewModel: PackageOrderDetailViewModel,
    clipboard: ClipboardManager,
    state: State<PackageOrderDetailState>,
    padding: PaddingValues,
) {
    // Branch order matters: loading wins even when a detail is already present, so a reload hides
    // the list, and the error pane shows only once loading ends with no detail.
    when {
        state.value.loading -> LoadingPane(Modifier.padding(padding))
        // Falls back to fixed copy text when the state carries no message; the retry action is
        // remembered per view model, so recomposition reuses one instance.
        detail == null -> ErrorPane(
            state.value.message ?: AppCopy.text("copy.package.orders.fallback.002"),
            remember(viewModel) { PackageOrderDetailRefreshAction(viewModel) },
            Modifier.padding(padding),
        )

        else -> LazyColumn(Modifier.fillMaxSize().padding(padding).background(Color.White)) {
            item { PackageOrderDetailItem(detail)(this) }
            // Null or whitespace-only values such as "  " skip the whole block.
            if (!detail.memberAddress.isNullOrBlank()) item { PackageOrderDetailAddress(detail) }
            if (!detail.expressNo.isNullOrBlank()) item { PackageOrderDetailExpress(detail, clipboard) }
            item { PackageOrderDetailInfoItem(detail, viewModel, state) }
            // Keys from PackageOrderDetailKey let the lazy list follow rows by identity rather
            // than by position.
            items(detail.subOrders, key = PackageOrderDetailKey) { sub ->
                Row(Modifier.fillMaxWidth().padding(32.rpx), horizontalArrangement = Arrangement.spacedBy(16.rpx), verticalAlignment = Alignment.CenterVertically) {
                    // An empty image list yields a null model; the fixed ratio makes a 96 rpx wide
                    // image about 134.4 rpx tall.
                    AsyncImage(sub.spuImages.firstOrNull(), sub.spuTitle, Modifier.width(96.rpx).aspectRatio(0.71428573f).clip(RoundedCornerShape(24.rpx)), contentScale = ContentScale.Fit)
                    Column(Modifier.weight(1f)) {
                        Text(sub.spuTitle, fontSize = 28.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(AppCopy.text("copy.package.orders.text.035", "sku_title" to sub.skuTitle.toString(), "amount" to MoneyFormatter.yuan(sub.amount).toString()), color = Color(0xFF989898), fontSize = 24.rsp, modifier = Modifier.padding(top = 6.rpx))
                    }
                    // Each sub-order row repeats the parent order's status text.
                    Text(detail.statusText, fontSize = 28.rsp, modifier = Modifier.width(100.rpx))
                }
            }
            item { PackageOrderDetailActions(detail, viewModel, state) }
            // Appended after the actions whenever a message exists, so the same message can show
            // alongside a loaded detail.
            state.value.message?.let { item { PackageOrderDetailInlineMessageItem(it) } }
        }
    }
}
