/*
 * Renders one grid cell as a BlindBoxActivityCard for the activity at the given index; clicking it
 * passes that activity to onActivity.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class BlindBoxGridItemContent(
    private val items: List<BlindBoxActivityDto>,
    private val onActivity: (BlindBoxActivityDto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The lambda is reused across recompositions until onActivity or item changes.
        val click = remember(onActivity, item) {
            { onActivity(item) }
        }
        BlindBoxActivityCard(item, click)
    }
}
