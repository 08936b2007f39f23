/*
 * Suspend callback that asks the view model for more packages when a given index gets near the end
 * of the grid.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class PackageCenterLoadMoreCollector(
    private val gridState: LazyGridState,
    private val viewModel: PackageCenterViewModel,
) : suspend (Int) -> Unit {
    override suspend fun invoke(index: Int) {
        val state = gridState.layoutInfo
        // With 20 items, index 18 or higher calls loadMore.
        if (index >= state.totalItemsCount - 2) viewModel.loadMore()
    }
}
