/*
 * Renders one list entry as an order card whose click reports that entry's summary.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** LazyColumn 单条订单项渲染（来自 LazyListScope.items 的 itemContent lambda）。 */
@Composable
internal fun LazyItemScope.PackageOrdersItem(
    items: List<Any?>,
    index: Int,
    onOrder: (PackageOrderSummaryDto) -> Unit,
) {
    // Throws ClassCastException if the entry is not a summary.
    val summary = items[index] as PackageOrderSummaryDto
    // Remembered so recompositions reuse one lambda until either input changes.
    val onClick = remember(onOrder, summary) { { onOrder(summary) } }
    PackageOrderCard(summary, onClick)
}
