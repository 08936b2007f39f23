/*
 * Draws the leading "all" entry of the category strip, which clears the category filter.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import com.synotec.luociyuan.mall.core.copy.AppCopy

private class IpCategoryAllItem(
    private val selectedCategoryId: Long?,
    private val onSelect: (Long?) -> Unit,
) {
    /**
     * Shown as selected only while no category id is chosen; tapping it passes null to onSelect.
     */
    @androidx.compose.runtime.Composable
    operator fun invoke(itemScope: LazyItemScope) =
        IpCategoryItem(
            label = AppCopy.text("copy.home.text.001"),
            iconUrl = null,
            selected = selectedCategoryId == null,
            onClick = { onSelect(null) },
            isAll = true,
        )
}
