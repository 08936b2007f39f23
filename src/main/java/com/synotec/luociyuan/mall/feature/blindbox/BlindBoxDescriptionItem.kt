/*
 * Renders a blind box's rich-text description as a lazy list item. It hands the text to the shared
 * product description renderer in white at 72% opacity.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.feature.commerce.ProductRichDescription

internal class BlindBoxDescriptionItem(
    private val description: String,
) {
    @Composable
    fun LazyItemScope.invoke() {
        ProductRichDescription(description, color = Color.White.copy(alpha = 0.72f))
    }
}
