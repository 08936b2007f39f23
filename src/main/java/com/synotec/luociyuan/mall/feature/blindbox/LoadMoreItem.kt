/*
 * A load-more list item that asks the view model for further orders.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** 加载更多按钮 */
private class LoadMoreItem(
    private val viewModel: BlindBoxOrdersViewModel,
    private val state: androidx.compose.runtime.State<BlindBoxOrdersState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val count = state.value.orders.size
        // Keyed on the order count, so loadMore runs on first composition and again after each
        // size change.
        androidx.compose.runtime.LaunchedEffect(count) { viewModel.loadMore() }
        androidx.compose.material3.TextButton(
            onClick = viewModel::loadMore,
        ) { }
    }
}
