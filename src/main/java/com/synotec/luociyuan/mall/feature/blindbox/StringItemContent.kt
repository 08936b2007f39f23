/*
 * Renders one string from a list as a lazy item, in white at 72% opacity, looking the string up by
 * the index the lazy list passes in.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.ui.components.rsp

private class StringItemContent(
    private val items: List<String>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // An index outside the list's bounds throws here.
        val text = items[index]
        Text(
            text,
            color = Color.White.copy(alpha = 0.72f),
            fontSize = 23.rsp,
            lineHeight = 40.rsp,
        )
    }
}
