/*
 * Wraps a home feed item as a no-argument click callback that routes the item's id to a handler
 * chosen by item type.
 */
package com.synotec.luociyuan.mall.feature.home

import com.synotec.luociyuan.mall.data.HomeFeedItem
import com.synotec.luociyuan.mall.data.HomeFeedItemType

internal class HomeFeedItemClick(
    private val item: HomeFeedItem,
    private val onBlindBox: (Long) -> Unit,
    private val onGroupBuy: (Long) -> Unit,
    private val onProduct: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (item.type) {
            HomeFeedItemType.BLIND_BOX -> onBlindBox(item.id)
            HomeFeedItemType.GROUP_BUY -> onGroupBuy(item.id)
            else -> onProduct(item.id)
        }
    }
}
