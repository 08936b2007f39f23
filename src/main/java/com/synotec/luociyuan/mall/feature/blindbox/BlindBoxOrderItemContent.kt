/*
 * Renders one blind-box draw order in a lazy list by index, passing card clicks to the supplied
 * callback.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class BlindBoxOrderItemContent(
    private val items: List<BlindBoxDrawOrderDto>,
    private val onOrder: (BlindBoxDrawOrderDto) -> Unit,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items, or the lookup throws.
        val order = items[index]
        BlindOrderCard(
            order = order,
            onClick = { onOrder(order) },
        )
    }
}
