/*
 * Draws the rail entry that stands for no category filter. It shows as selected exactly while the
 * shared categoryId state is null. A tap writes null to that state and passes null to the view
 * model's selectCategory, so the two stay in step.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.synotec.luociyuan.mall.core.copy.AppCopy

/** Rail entry that clears the category filter and shows every category. */
internal class AllCategoryRailItem(
    private val categoryId: MutableState<Long?>,
    private val viewModel: CatalogViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
                  CategoryRailItem(
                        label = AppCopy.text("copy.commerce.catalog.text.002"),
                        selected = categoryId.value == null,
                        onClick = {
                            categoryId.value = null
                            viewModel.selectCategory(null)
                        },
                    )
    }
}
