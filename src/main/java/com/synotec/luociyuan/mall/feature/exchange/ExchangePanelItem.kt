package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Hosts ExchangeHoldsColumn in an ExchangePanel as one lazy-list item, passing every argument
 * through unchanged.
 */
@Composable
internal fun LazyItemScope.ExchangePanelItem(
    offerPicker: MutableState<Boolean>,
    viewModel: ExchangePublishViewModel,
    state: State<ExchangePublishState>,
    onProduct: (Long) -> Unit,
) {
    ExchangePanel {
        ExchangeHoldsColumn(offerPicker, viewModel, state, onProduct)(this)
    }
}
