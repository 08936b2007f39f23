/*
 * Draws the rail entry that stands for no category: it shows as selected while the list state
 * holds no category id, and clicking it selects null.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.synotec.luociyuan.mall.core.copy.AppCopy

private class BlindBoxAllCategoryItem(
    private val viewModel: BlindBoxListViewModel,
    private val stateDelegate: State<BlindBoxListState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The click lambda is remembered per viewModel, so recompositions reuse it. Reading
        // stateDelegate.value here makes this item recompose when the selected category changes.
        BlindCategoryRailItem(
            title = AppCopy.text("copy.blindbox.list.text.002"),
            selected = stateDelegate.value.selectedCategoryId == null,
            onClick = remember(viewModel) { { viewModel.selectCategory(null) } },
        )
    }
}
