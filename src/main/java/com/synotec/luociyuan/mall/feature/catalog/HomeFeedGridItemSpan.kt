/*
 * Turns an item-based span function into the index-based form that a lazy grid uses. It passes the
 * span scope through unchanged, together with the item at the given index.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.synotec.luociyuan.mall.data.HomeFeedItem

class HomeFeedGridItemSpan(
    private val span: Function2<LazyGridItemSpanScope, HomeFeedItem, GridItemSpan>,
    private val items: List<HomeFeedItem>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        return span(scope, items[index])
    }
}
