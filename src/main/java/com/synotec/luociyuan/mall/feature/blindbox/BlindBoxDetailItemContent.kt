/*
 * Renders the item at a given lazy-list index as white text at 72% opacity.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.ui.components.getRsp

private class BlindBoxDetailItemContent(
    private val items: List<Any>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The cast throws ClassCastException for non-String items, and the index must lie within
        // items.
        val text = items[index] as String
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.72f),
            fontSize = getRsp(23),
            lineHeight = (getRsp(40)),
        )
    }
}
