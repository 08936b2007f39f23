/*
 * Defines a full-width loading row, 72 dp tall, whose LazyItemScope receiver lets it be passed
 * directly as a lazy list item's content.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val orderLoading: @Composable LazyItemScope.() -> Unit = {
    CenterLoading(
        Modifier.fillMaxWidth()
            .height(72.dp),
    )
}
