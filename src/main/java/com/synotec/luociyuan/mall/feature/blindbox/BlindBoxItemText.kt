/*
 * Draws one entry of a string list as dimmed white text, choosing the entry by the index the lazy
 * list passes in.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.ui.components.rsp

private class BlindBoxItemText(
    private val items: List<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val text = items[index]
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.72f),
            fontSize = 22.rsp,
            lineHeight = 39.rsp
        )
    }
}
