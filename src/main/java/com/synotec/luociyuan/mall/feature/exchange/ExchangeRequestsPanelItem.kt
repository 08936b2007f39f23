/*
 * Renders the exchange request at a lazy-list index inside an ExchangePanel, passing the current
 * state value. The three row callbacks only store their argument in the matching mutable state
 * holder, and the trailing lambda calls onOrder with this row's request.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ExchangeRequestsPanelItem(
  private val items: List<ExchangeRequestDto>,
  private val state: State<ExchangeRequestsState>,
  private val rejectRow: MutableState<Any?>,
  private val confirmAccept: MutableState<Any?>,
  private val confirmCancel: MutableState<Any?>,
  private val onOrder: (ExchangeRequestDto) -> Unit
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val r = items[index]
    ExchangePanel { ExchangeRequestRowContent(r, state.value, { rejectRow.value = it }, { confirmAccept.value = it }, { confirmCancel.value = it }) { onOrder(r) } }
  }
}
