/*
 * Wraps GoodsWantsSection in an ExchangePanel as one lazy-list item, passing the picker flag,
 * publish state and view model through unchanged.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun LazyItemScope.GoodsPanelItem(
    goodsPicker: MutableState<Boolean>,
    state: State<ExchangePublishState>,
    viewModel: ExchangePublishViewModel,
) {
    ExchangePanel {
        GoodsWantsSection(goodsPicker, state, viewModel)
    }
}
