/*
 * Lists the wanted goods from the publish state under a header that holds the picker button, with
 * a placeholder when the list is empty.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx

@Composable
internal fun ColumnScope.GoodsWantsSection(
    goodsPicker: MutableState<Boolean>,
    state: State<ExchangePublishState>,
    viewModel: ExchangePublishViewModel,
) {
    ExchangeSection(
        AppCopy.text("copy.exchange.shared.text.014"),
    ) {
        GoodsPickerButton(goodsPicker)
    }
    // The placeholder shows only for an empty list, and the loop below then draws nothing.
    if (state.value.wants.isEmpty()) {
        ExchangeEmpty(AppCopy.text("copy.exchange.shared.empty.001"))
    }
    state.value.wants.forEach { w ->
        val d = state.value.wantDisplay[w.skuId]
        // Display data can be missing for a sku id. In that case the cover is null, the specs are
        // empty and the title falls back to fixed copy.
        ExchangeSmallItem(
            d?.skuCover,
            d?.spuTitle ?: AppCopy.text("copy.exchange.shared.fallback.002"),
            d?.skuSpecs.orEmpty(),
            Modifier.padding(bottom = 12.rpx),
        ) {
            WantStepper(w, viewModel)
        }
    }
}
