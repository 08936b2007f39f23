/*
 * Adapts a per-item span function to the index-based form a lazy grid expects. It fetches the item
 * at the index and passes the scope through unchanged.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import kotlin.jvm.functions.Function2

private class GroupBuyItemSpanFn(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(maxLineSpan: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(maxLineSpan, items[index])
}
