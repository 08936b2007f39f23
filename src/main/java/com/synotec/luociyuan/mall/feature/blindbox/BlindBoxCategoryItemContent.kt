/*
 * Renders one entry of a lazy list's category rail. It picks the category at the given index and
 * reads the list state through blindBoxListStateOf. The entry is marked selected when its id
 * equals the selected category id. BlindCategoryRailItem then receives a remembered select action.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class BlindBoxCategoryItemContent(
    private val items: List<BlindBoxCategoryDto>,
    private val viewModel: BlindBoxListViewModel,
    private val stateDelegate: State<BlindBoxListState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val category = item.title
        val uiState = blindBoxListStateOf(stateDelegate)
        // No selection (null id) never matches a category
        val selected = uiState.selectedCategoryId == item.id
        // Keyed on viewModel and item, so the same action is kept across recompositions until
        // either of them changes.
        val onCategory = remember(viewModel, item) {
            BlindBoxCategorySelectAction(viewModel, item)
        }
        BlindCategoryRailItem(
            title = category,
            selected = selected,
            onClick = onCategory
        )
    }
}
