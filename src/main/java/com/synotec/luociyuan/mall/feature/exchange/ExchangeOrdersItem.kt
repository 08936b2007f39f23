package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ExchangeOrdersItem(
    private val items: List<ExchangeOrderSummaryDto>,
    private val onDetail: (ExchangeOrderSummaryDto) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must lie within items, or this throws.
    val item = items[index]
    // Rebuilt only when onDetail or the item changes, so each row keeps a stable click handler.
    val onClick = remember(onDetail, item) { { onDetail(item) } }
    ExchangePanel(
      modifier = Modifier.clickable(onClick = onClick),
    ) { exchangeOrderPanelContent(item) }
  }
}
