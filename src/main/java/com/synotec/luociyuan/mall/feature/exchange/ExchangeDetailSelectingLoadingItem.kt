/*
 * Provides a lazy-list item that shows LoadingPane across the full row width.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.rpx

internal object ExchangeDetailSelectingLoadingItem {
    val content: @Composable LazyItemScope.() -> Unit = {
        LoadingPane(Modifier.fillMaxWidth().height(120.rpx))
    }
}
