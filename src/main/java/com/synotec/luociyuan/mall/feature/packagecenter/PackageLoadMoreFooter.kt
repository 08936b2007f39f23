/*
 * Grid footer cell that shows a spinner while more packages are loading and otherwise a button
 * that asks the view model to load more. It reads loadingMore from the shared state each time it
 * composes, so when that flag changes the footer recomposes and swaps between the two views.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PackageLoadMoreFooter(
    private val viewModel: PackageCenterViewModel,
    private val state: State<PackageCenterState>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        // Fills the cell's width and centres whichever view is shown.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Reading state.value here ties this composition to changes in the state.
            if (state.value.loadingMore) {
                CircularProgressIndicator(modifier = Modifier.size(26.dp))
            } else {
                TextButton(onClick = viewModel::loadMore) { Text("加载更多") }
            }
        }
    }
}
