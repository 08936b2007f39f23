/*
 * Click handler for one category's rail entry. It first stores that category's id in the shared
 * categoryId state, then passes the same id to the view model's selectCategory.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.runtime.MutableState
import com.synotec.luociyuan.mall.core.model.CategoryDto

internal class CategoryRailSelectAction(
    private val category: CategoryDto,
    private val viewModel: CatalogViewModel,
    private val categoryId: MutableState<Long?>,
) : () -> kotlin.Unit {
    override fun invoke() {
                            categoryId.value = category.id
                            viewModel.selectCategory(category.id)
    }
}
