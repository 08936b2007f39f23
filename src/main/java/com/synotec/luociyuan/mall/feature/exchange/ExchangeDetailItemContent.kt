/*
 * Builds the row renderer for a lazy list of exchange holds. The returned lambda takes an index
 * into items, reads the current detail state through stateProvider, and draws a card with cover,
 * titles, a selected-versus-wanted counter and an optional unavailable tag. Selection is not kept
 * here: tapping the row or the check calls viewModel.toggleHold, and the new state arrives through
 * stateProvider. The counter comes from selectedHolds, a list captured when the lambda is built,
 * while the selected flag comes from the state's selectedHoldIds.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Not composable itself; it returns a composable item lambda, and index must lie within items or
 * the lookup throws.
 */
internal fun ExchangeDetailItemContent(items: List<ExchangeHoldDto>, selectedHolds: List<ExchangeHoldDto>, viewModel: ExchangeDetailViewModel, stateProvider: State<ExchangeDetailState>): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val h = items[index]
        // Reading the State value inside the lambda lets each row recompose when the detail state
        // changes.
        val uiState = stateProvider.value
        // A hold that is not selectable never shows as selected, even if its subOrderId is in
        // selectedHoldIds.
        val selected = h.isSelectable && uiState.selectedHoldIds.contains(h.subOrderId)
        // Takes the quantity of the first want with the same skuId. It falls back to 0 when detail
        // is null or no want matches, so an unselected hold of that SKU cannot be picked.
        val wanted = uiState.detail?.wants?.firstOrNull { w -> w.skuId == h.skuId }?.quantity ?: 0
        // Counts every selected hold sharing this SKU, not just this one. With wanted 2 and two
        // other holds of the SKU selected, this gives 2, so an unselected third hold gets
        // canToggle false.
        val selectedAmount = selectedHolds.count { s -> s.skuId == h.skuId }
        // A hold can be selected only while its SKU still has wanted slots left; a selected one can always be cleared.
        val canToggle = h.isSelectable && !uiState.selecting && !uiState.submitting && (selected || selectedAmount < wanted)
        Row(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(18)))
            .background(if (selected) Color(0xFFFFF4F8) else Color.White)
            .border(getRpx(2), if (selected) sakuraPink.copy(alpha = 0.5f) else Color.Transparent, RoundedCornerShape(getRpx(18)))
            .clickable(enabled = canToggle, onClick = { viewModel.toggleHold(h) })
            .padding(getRpx(14)), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(getRpx(16))) {
            Box {
                AsyncImage(
                    model = h.cover,
                    contentDescription = h.spuTitle,
                    modifier = Modifier
                        .size(width = getRpx(80), height = getRpx(112))
                        .clip(RoundedCornerShape(getRpx(10))),
                    contentScale = ContentScale.Crop,
                )
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Falls back to the SKU title when the SPU title is blank.
                val title: String = h.spuTitle.ifBlank { h.skuTitle }
                Text(text = title, color = if (canToggle) textPrimary else textTertiary, fontSize = getRsp(24), maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Null specs show the SKU title instead.
                val specText = h.skuSpecs ?: h.skuTitle
                Text(text = specText, color = textTertiary, fontSize = getRsp(17), maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = getRpx(6)))
                // Fills the copy template with the selected count and the wanted count, for
                // example 1 and 2.
                Text(text = AppCopy.text("copy.exchange.detail.text.028", "value1" to "$selectedAmount", "value2" to "$wanted"), color = sakuraPink, fontSize = getRsp(17), modifier = Modifier.padding(top = getRpx(6)))
                val unavailableLabel = h.unavailableLabel
                if (unavailableLabel != null) {
                    Text(text = unavailableLabel, color = textSecondary, fontSize = getRsp(20), modifier = Modifier
                        .padding(top = getRpx(6))
                        .background(Color(0xFFEEEAF0), RoundedCornerShape(getRpx(4)))
                        .padding(vertical = getRpx(4), horizontal = getRpx(10)))
                }
            }
            // Non-toggleable rows get a grey disc of the same size, so the layout stays the same.
            if (canToggle) {
                SakuraCheck(checked = selected, modifier = Modifier.size(getRpx(38)), onClick = { viewModel.toggleHold(h) })
            } else {
                Box(modifier = Modifier
                    .size(getRpx(38))
                    .background(Color(0xFFE4DFE8), CircleShape)
                    .border(getRpx(1), textTertiary, CircleShape))
            }
        }
    }
}
