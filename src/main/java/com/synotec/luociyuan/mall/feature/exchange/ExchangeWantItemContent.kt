/*
 * Renders one row of the wanted-products picker for the product at an index, with a click action
 * that may store that product in productState.
 */
package com.synotec.luociyuan.mall.feature.exchange

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ExchangeWantItemContent(
    private val items: List<ExchangeWantProductDto>,
    private val context: Context,
    private val productState: MutableState<ExchangeWantProductDto?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or List.get throws.
        val item = items[index]
        // The click action is remembered per item and context, so recompositions reuse it until
        // either changes; rows are always drawn unselected here.
        PickerRow(
            imageUrl = item.images.firstOrNull(),
            title = item.title,
            selected = false,
            onClick = remember(item, context) { ExchangeWantProductClickAction(item, context, productState) }
        )
    }
}
