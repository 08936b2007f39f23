/*
 * Shows the offer picker for the exchange publish screen. It connects each picker callback to an
 * ExchangePublishViewModel wrapper and closes the picker through a boolean state passed in from
 * outside.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Exchange Publish Screen Offer Picker Content
 *
 */
internal class ExchangePublishOfferPickerContent(
    private val viewModel: ExchangePublishViewModel,
    private val offerPickerDelegate: MutableState<Boolean>,
    private val stateDelegate: State<ExchangePublishState>,
) {
    @Composable
    operator fun invoke(
        it: ColumnScope,
    ) {
        // Reading the value inside the composable makes this content recompose when the publish
        // state changes.
        val state = stateDelegate.value
        ExchangeOfferPicker(
            state = state,
            onToggle = ToggleOfferFunction(viewModel),
            onRefresh = ExchangePublishRefreshHoldsReference(viewModel),
            onQuery = ExchangePublishSetHoldQueryReference(viewModel),
            onLoadMore = ExchangePublishLoadMoreHoldsReference(viewModel),
            onDismiss = {
                offerPickerDelegate.value = false
            },
        )
    }
}
