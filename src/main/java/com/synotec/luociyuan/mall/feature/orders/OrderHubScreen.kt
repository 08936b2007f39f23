/*
 * Renders the order hub of one category: a Scaffold with the category title and back action above
 * content that OrderHubRouteContent builds from the collected state. The row, error-row and
 * load-more composables shape the list entries. OrderHubItemRow sends taps either to the detail
 * callback or, for pending mall orders, to checkout with the order number. Button labels come from
 * shared file-level lambdas in OrderHubStaticContent.
 */
package com.synotec.luociyuan.mall.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** The order hub of one category: the category's title over the tabbed order list. */
@Composable
fun OrderHubRoute(
    viewModel: OrderHubViewModel,
    category: OrderHubCategory,
    onBack: () -> Unit,
    onNavigateOrderDetail: (OrderHubItem) -> Unit,
    onNavigateCheckout: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED. The State object itself, not its
    // value, is handed to the content builder.
    val state = viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        modifier = modifier,
        topBar = { SakuraHeader(category.title, onBack) },
        content = OrderHubRouteContent(viewModel, state, onNavigateOrderDetail, onNavigateCheckout),
    )
}

/** Lazy key of a hub row; the key already tells the order kinds apart. */
internal fun orderItemKey(item: OrderHubItem): String = item.key

/**
 * One order of any kind. A pending mall order pays through checkout; pending blind-box and package
 * orders are paid from their own detail, so their pay button opens it.
 */
@Composable
internal fun OrderHubItemRow(item: OrderHubItem, onOpen: (OrderHubItem) -> Unit, onPay: (String) -> Unit) {
    // Built once per row because it fills the amount column and also decides whether the subtitle
    // is a duplicate.
    val countText = AppCopy.text("copy.commerce.orders.text.004", "count" to item.goodsCount.toString())
    // A tap anywhere on the card opens the order, whatever its kind.
    SakuraCard(Modifier.fillMaxWidth().clickable { onOpen(item) }) {
        Column(Modifier.padding(24.rpx)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(item.createdAt, color = textTertiary, fontSize = 22.rsp)
                Text(item.statusText, color = deepSakura, fontSize = 24.rsp)
            }
            Row(Modifier.fillMaxWidth().padding(top = 24.rpx), verticalAlignment = Alignment.CenterVertically) {
                // A square thumbnail 160 rpx wide. Fit keeps the whole cover visible, and the pink
                // background shows in any gap.
                AsyncImage(
                    model = item.cover,
                    contentDescription = item.title,
                    modifier = Modifier.width(160.rpx).aspectRatio(1f).clip(RoundedCornerShape(16.rpx)).background(pinkContainer),
                    contentScale = ContentScale.Fit,
                )
                // weight(1f) gives the text column all the width left between the thumbnail and
                // the amount column.
                Column(Modifier.weight(1f).padding(start = 20.rpx), verticalArrangement = Arrangement.spacedBy(8.rpx)) {
                    Text(item.title, color = textPrimary, fontSize = 26.rsp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // Aggregated and package rows carry the goods count as their subtitle, which the
                    // amount column already shows.
                    if (item.subtitle.isNotBlank() && item.subtitle != countText) {
                        Text(item.subtitle, color = textTertiary, fontSize = 22.rsp, maxLines = 1)
                    }
                    // A rounded pill that holds the source label.
                    Box(
                        Modifier.clip(RoundedCornerShape(24.rpx)).background(softContainer).padding(horizontal = 20.rpx, vertical = 6.rpx),
                    ) { Text(item.sourceLabel, color = deepSakura, fontSize = 22.rsp) }
                }
                Column(horizontalAlignment = Alignment.End) {
                    // The amount goes through MoneyFormatter.yuan with a yuan sign in front.
                    Text("¥${MoneyFormatter.yuan(item.amount)}", color = textPrimary, fontSize = 30.rsp)
                    Text(countText, color = textTertiary, fontSize = 22.rsp)
                }
            }
            // Only rows waiting for payment get the pay button row, which is aligned to the end.
            if (item.pendingPayment) {
                Row(Modifier.fillMaxWidth().padding(top = 24.rpx), horizontalArrangement = Arrangement.End) {
                    // onPay receives only the order number, while onOpen receives the whole item.
                    SakuraButton(
                        AppCopy.text("copy.commerce.orders.button.003"),
                        { if (item.kind == OrderHubItemKind.STANDARD) onPay(item.orderNo) else onOpen(item) },
                        Modifier.width(160.rpx).height(56.rpx),
                        cta = false,
                    )
                }
            }
        }
    }
}

/** An error below rows already shown, with its retry. */
@Composable
internal fun OrderHubErrorRow(message: String, onRetry: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error, fontSize = 24.rsp)
        // The retry button uses the same text as the page-level reload label.
        TextButton(onClick = onRetry, content = rowErrorReloadLabel)
    }
}

/**
 * An outlined load-more button centred across the width, with a small gap below it.
 */
@Composable
internal fun OrderHubLoadMore(onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        OutlinedButton(onClick = onClick, content = loadMoreButtonLabel)
        Spacer(Modifier.height(8.rpx))
    }
}
