/*
 * Draws one status filter chip per lazy-list index from a list of (status, label) pairs. A chip is
 * pink with white text when its status equals the current state's status, otherwise white with
 * secondary-colored text. Tapping it runs an ExchangeRequestsSetStatusAction for that status.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary

internal class ExchangeRequestsStatusChipItem(
  private val items: List<Pair<Int, String>>,
  private val viewModel: ExchangeRequestsViewModel,
  private val state: State<ExchangeRequestsState>
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val (status, label) = items[index]
    // Reading state.value here makes the chip recompose when the selected status changes, so only
    // the match stays highlighted.
    val selected = state.value.status == status
    Text(label, Modifier.background(
      if (selected) sakuraPink else Color.White,
      CircleShape
    ).clickable(onClick = remember(viewModel, status) {
        // Keyed on viewModel and status, so one handler is reused until either changes.
        ExchangeRequestsSetStatusAction(viewModel, status)
      })
      .padding(getRpx(26), getRpx(12)), color = if (selected) Color.White else textSecondary, fontSize = getRsp(24))
  }
}
