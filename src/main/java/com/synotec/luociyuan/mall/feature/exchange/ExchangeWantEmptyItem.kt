/*
 * Renders the empty-state message for the wanted-goods list, picking one of two copy keys by
 * whether the current goods query is blank.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal class ExchangeWantEmptyItem(
    private val state: ExchangePublishState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A blank or whitespace-only query picks text 015; any other query picks 016.
        ExchangeEmpty(
            text = if (state.goodsQuery.isBlank()) AppCopy.text("copy.exchange.publish.text.015") else AppCopy.text(
                "copy.exchange.publish.text.016"
            )
        )
    }
}
