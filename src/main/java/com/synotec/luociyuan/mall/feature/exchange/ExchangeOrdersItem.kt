/*
 * Draws one row of the exchange orders list. It looks up its order by index and wraps it in a
 * clickable panel that hands the order to onDetail. The panel shows the counterparty and role,
 * then the order number, time and magic-card count.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

class ExchangeOrdersItem(
    private val items: List<ExchangeOrderSummaryDto>,
    private val onDetail: (ExchangeOrderSummaryDto) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // index must fall within items, or the List lookup throws. The list given here has to be the
    // same one the lazy list counts.
    val item = items[index]
    // The lambda is keyed on item as well as onDetail, so a slot that now shows a different order
    // gets a new lambda instead of reporting the old one.
    val onClick = remember(onDetail, item) { { onDetail(item) } }
    ExchangePanel(
      modifier = Modifier.clickable(onClick = onClick),
    ) { exchangeOrderPanelContent(item) }
  }
}

/**
 * One exchange order: the counterparty with the member's role, then the order number, the time and
 * the magic cards used, if any.
 */
@Composable
private fun ColumnScope.exchangeOrderPanelContent(item: ExchangeOrderSummaryDto) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.rpx), verticalAlignment = Alignment.CenterVertically) {
        ExchangeAvatar(item.counterpartyAvatar, item.counterpartyNick, 56)
        Column(modifier = Modifier.weight(1f)) {
            // A null nickname is replaced by a fallback copy string for this line only;
            // ExchangeAvatar above still receives the null.
            Text(
                AppCopy.text("copy.exchange.order.text.006", "value1" to (item.counterpartyNick ?: AppCopy.text("copy.exchange.order.fallback.001"))),
                color = textPrimary,
                fontSize = 26.rsp,
            )
            // A null createdAt renders as empty text, so the line still takes its place.
            Text(item.createdAt.orEmpty(), color = textTertiary, fontSize = 18.rsp)
        }
        ExchangeRole(item.role)
    }
    // A null orderNo fills the template with an empty value; the line is still shown.
    Text(
        AppCopy.text("copy.exchange.order.text.005", "value1" to item.orderNo.orEmpty()),
        modifier = Modifier.padding(top = 16.rpx),
        color = textTertiary,
        fontSize = 20.rsp,
    )
    // Counts of zero or below hide the line. Example: a count of 2 goes into the template as "2".
    if (item.magicCardCount > 0) {
        Text(
            AppCopy.text("copy.exchange.order.text.012", "value1" to item.magicCardCount.toString()),
            modifier = Modifier.padding(top = 8.rpx),
            color = electricPurple,
            fontSize = 20.rsp,
        )
    }
}
