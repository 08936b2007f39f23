/*
 * Draws one cell of the home feed grid from the item at the given index. The item becomes a
 * catalog card, and the card's click opens the detail page that matches the item's type.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.data.HomeFeedItem
import com.synotec.luociyuan.mall.data.HomeFeedItemType

class HomeFeedGridItemContent(
    private val items: List<HomeFeedItem>,
    private val onBlindBox: (Long) -> Unit,
    private val onGroupBuy: (Long) -> Unit,
    private val onProduct: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Indexing throws if index falls outside items, so the grid's item count must match this
        // list.
        val item = items[index]
        CatalogGridCard(
            item.toCatalogCard {
                // Open the detail page that matches the feed item's kind.
                when (item.type) {
                    HomeFeedItemType.BLIND_BOX -> onBlindBox(item.id)
                    HomeFeedItemType.GROUP_BUY -> onGroupBuy(item.id)
                    else -> onProduct(item.id)
                }
            },
        )
    }
}
