/*
 * Provides a full-width strip, 16.rpx tall and filled with pageBackground, that can be used as
 * lazy list item content to gap adjacent items.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.pageBackground

/**
 * The Box has no content, so its size comes only from the modifier chain.
 */
internal val orderSeparator: @Composable LazyItemScope.() -> Unit = {
    Box(
        Modifier.fillMaxWidth()
            .height(16.rpx)
            .background(pageBackground),
    )
}
