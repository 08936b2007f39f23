/*
 * Renders the footer item of the requests list. On first composition, and again whenever the row
 * count changes, a LaunchedEffect invokes an ExchangeRequestsLoadMoreAction with the effect's
 * coroutine scope. The text button instead calls an ExchangeRequestsLoadMoreReference on click.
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

internal class ExchangeRequestsTextButtonItem(
  private val viewModel: ExchangeRequestsViewModel,
  private val state: State<ExchangeRequestsState>
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val rows = state.value.rows
    // Restarts whenever the number of loaded rows changes.
    LaunchedEffect(rows.size) {
      ExchangeRequestsLoadMoreAction(viewModel)(this)
    }
    // Keyed on viewModel, so recompositions keep the same click handler instance.
    TextButton(onClick = remember(viewModel) {
        ExchangeRequestsLoadMoreReference(viewModel)
      }) { Text(AppCopy.text("copy.exchange.requests.text.005")) }
  }
}
