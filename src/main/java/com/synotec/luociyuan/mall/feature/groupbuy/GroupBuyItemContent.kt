/*
 * Renders one grid cell as a group-buy activity card. The item at the index must be a
 * GroupBuyActivityBriefDto, or the cast throws.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyGridItemScope.GroupBuyItemContent(
    items: List<Any?>,
    onActivity: (GroupBuyActivityBriefDto) -> Unit,
    index: Int,
) {
    val item = items[index] as GroupBuyActivityBriefDto
    GroupBuyActivityCard(
        activity = item,
        onClick = { onActivity(item) },
    )
}
