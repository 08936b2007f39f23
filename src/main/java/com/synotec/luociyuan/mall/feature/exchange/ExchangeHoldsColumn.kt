/*
 * Shows the offers picked for an exchange, with a header action that opens the offer picker. The
 * header action sets the shared offerPicker flag and asks the view model to refresh holds. The
 * list keeps only holds whose subOrderId is in selectedOfferIds. Tapping a row opens its product,
 * and its icon button toggles that offer through the view model.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer

/**
 * This column only ever writes true into offerPicker; reading and resetting the flag is up to the
 * caller.
 */
internal class ExchangeHoldsColumn(
    private val offerPicker: MutableState<Boolean>,
    private val viewModel: ExchangePublishViewModel,
    private val state: State<ExchangePublishState>,
    private val onProduct: (Long) -> Unit,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(
    scope: ColumnScope,
  ) {
    ExchangeSection(
      title = AppCopy.text("copy.exchange.shared.text.015"),
      action = {
            Text(
              AppCopy.text("copy.exchange.shared.text.001"),
              modifier = Modifier
                    .background(softContainer, CircleShape)
                    .clickable(
                    onClick = remember(offerPicker, viewModel) { { offerPicker.value = true; viewModel.refreshHolds() } })
                    .padding(horizontal = getRpx(18), vertical = getRpx(8)),
              color = sakuraPink,
              fontSize = getRsp(22),
            )
          },
    )
      // Order follows holds, not selectedOfferIds, and a selected id with no matching hold shows
      // nothing. Example: holds with subOrderIds 7 and 9 and selected ids {9, 4} give one row, for
      // 9.
      val selected = state.value.holds.filter {
            state.value.selectedOfferIds.contains(it.subOrderId)
          }
      // The placeholder appears only when no hold matches; forEach then draws nothing.
      if (selected.isEmpty()) ExchangeEmpty(AppCopy.text("copy.exchange.shared.empty.002"))
      // The title falls back to skuTitle when spuTitle is blank, and the spec falls back to
      // skuTitle when skuSpecs is null. A tap opens the product by spuId, not by the sub-order.
      selected.forEach { item ->
            ExchangeSmallItem(
              imageUrl = item.cover,
              title = item.spuTitle.ifBlank { item.skuTitle },
              spec = item.skuSpecs ?: item.skuTitle,
              modifier = Modifier
                    .padding(bottom = getRpx(12))
                    .clickable(
                      onClick = remember(onProduct, item) { { onProduct(item.spuId) } },
                    ),
            ) {
              // This is called only for items already in selectedOfferIds, so the toggle starts
              // from the selected side.
              IconButton(onClick = remember(viewModel, item) { { viewModel.toggleOffer(item) } }, modifier = Modifier.size(getRpx(40)), content = ExchangeDeleteIcon)
            }
          }
  }
}
