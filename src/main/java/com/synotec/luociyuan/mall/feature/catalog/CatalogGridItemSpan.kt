/*
 * Lets grid span rules be written per item instead of per index.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** 网格 items 的跨列 span：按下标取出对应项后交给 [span] 计算。 */
internal class CatalogGridItemSpan<T>(
    private val span: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * items[index] throws for an index outside the list, so items must match the grid's item
     * count.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
