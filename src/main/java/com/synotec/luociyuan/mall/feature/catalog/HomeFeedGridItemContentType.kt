/*
 * Adapts a per-item content type function to the index-based form that a lazy grid takes, by
 * looking the item up in items.
 */
package com.synotec.luociyuan.mall.feature.catalog

import com.synotec.luociyuan.mall.data.HomeFeedItem

class HomeFeedGridItemContentType(
    private val contentType: Function1<HomeFeedItem, Any>,
    private val items: List<HomeFeedItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
