/*
 * Turns an item-based key function into an index-based one by applying it to the entry of items at
 * that index.
 */
package com.synotec.luociyuan.mall.feature.catalog

import com.synotec.luociyuan.mall.data.HomeFeedItem

class HomeFeedGridItemKey(
    private val key: Function1<HomeFeedItem, Any>,
    private val items: List<HomeFeedItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
