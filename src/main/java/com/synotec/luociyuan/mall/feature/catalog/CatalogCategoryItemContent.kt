/*
 * Renders one category rail row for a lazy list index, highlighting it when its id equals the
 * shared selected-id state and selecting that category on click.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.synotec.luociyuan.mall.core.model.CategoryDto

/** 分类侧栏 item 渲染：按下标取出分类，与当前选中分类比较后绘制侧栏项。 */
internal class CatalogCategoryItemContent(
    private val items: List<CategoryDto>,
    private val categoryIdState: MutableState<Long?>,
    private val viewModel: CatalogViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        val selected = categoryIdState.value == category.id
        // Keyed on the state, category and view model, so the click action is reused across
        // recompositions and rebuilt only when one of them changes.
        val onClick = remember(categoryIdState, category, viewModel) {
            CategoryRailSelectAction(category, viewModel, categoryIdState)
        }
        CategoryRailItem(
            label = category.title,
            selected = selected,
            onClick = onClick,
        )
    }
}
