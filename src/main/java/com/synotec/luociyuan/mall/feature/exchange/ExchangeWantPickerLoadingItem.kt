/*
 * A single lazy-list row content that shows LoadingPane at a fixed height scaled by getRpx, kept
 * as a LazyItemScope lambda so it can be passed to an item slot.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx

object ExchangeWantPickerLoadingItem {
    internal val content: @Composable LazyItemScope.() -> Unit = {
        LoadingPane(modifier = Modifier.height(getRpx(200)))
    }
}
