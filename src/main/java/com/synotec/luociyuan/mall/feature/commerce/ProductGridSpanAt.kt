/*
 * Adapts a per-item span function into the (scope, index) form, reading items by position.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ProductGridSpanAt<T>(
    private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The given scope becomes the receiver of span.
        return span(scope, items[index])
    }
}
