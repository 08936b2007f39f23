/*
 * Renders one category strip entry for a list index, marking it selected when its id matches the
 * chosen category.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import com.synotec.luociyuan.mall.core.model.CategoryDto

private class IpCategoryItemContent(
    private val items: List<Any?>,
    private val selectedCategoryId: Long?,
    private val onSelect: (Long?) -> Unit,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The item at this index must be a CategoryDto; any other type makes the cast throw a
        // ClassCastException.
        val category = items[index] as CategoryDto
        IpCategoryItem(
            label = category.title,
            iconUrl = category.cover,
            selected = selectedCategoryId != null && selectedCategoryId == category.id,
            onClick = { onSelect(category.id) },
        )
    }
}
