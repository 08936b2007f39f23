/*
 * Wraps an order's detail rows in a GachaCard for use as a lazy-list item.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.OrderCardItem(order: BlindBoxDrawOrderDto) {
    GachaCard {
        OrderCardContent(order)
    }
}
