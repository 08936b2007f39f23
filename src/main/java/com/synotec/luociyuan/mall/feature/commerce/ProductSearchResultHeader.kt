/*
 * Shows a SectionHeader grid item titled with the submitted query and the fixed label "SEARCH
 * RESULT", read from state.value so it follows the latest query.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.synotec.luociyuan.mall.ui.components.SectionHeader

internal class ProductSearchResultHeader(
    val state: State<ProductSearchUiState>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyGridItemScope) {
        SectionHeader(state.value.submittedQuery, "SEARCH RESULT")
    }
}
