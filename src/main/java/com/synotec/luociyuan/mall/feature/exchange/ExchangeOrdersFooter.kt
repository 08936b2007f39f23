/*
 * Footer for a lazy orders list that asks the view model for more rows, both on its own and
 * through a button. The button label switches on loadingMore.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.synotec.luociyuan.mall.core.copy.AppCopy

internal class ExchangeOrdersFooter(
    private val viewModel: ExchangeOrdersViewModel,
    private val state: State<ExchangeOrdersState>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
  ) {
    val rowCount = state.value.rows.size
    // Keyed on the row count, so loadMore runs when the footer first composes and again each time
    // the number of rows changes. A load that adds no rows starts no further automatic load.
    LaunchedEffect(key1 = rowCount) { viewModel.loadMore() }
    val onClick = remember(viewModel) { viewModel::loadMore }
    TextButton(
      onClick = onClick,
    ) { Text(if (state.value.loadingMore) AppCopy.text("copy.exchange.order.text.002") else AppCopy.text("copy.exchange.order.text.003")) }
  }
}
