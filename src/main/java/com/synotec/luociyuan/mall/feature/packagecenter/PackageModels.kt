/*
 * Collapses package item records into overview rows, one per distinct product, each row carrying
 * display fields from its first item and the summed quantity of the group.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.copy.AppCopy

fun aggregatePackageOverview(items: List<PackageItemDto>): List<PackageOverviewItem> {
    // A nonzero skuId keys the group as "sku-<id>", so two items with skuId 5 and quantities 1 and
    // 2 give one row "sku-5" with quantity 3; skuId 0 falls back to the joined spu id, titles and
    // cover, merging only exact matches.
    return items.groupBy { item ->
        item.skuId.takeIf { it != 0L }?.let { "sku-$it" }
            ?: listOf(item.spuId, item.spuTitle, item.skuTitle, item.cover).joinToString("|")
    }.map { (key, groupedItems) ->
        val first = groupedItems.first()
        PackageOverviewItem(
            key = key,
            cover = first.cover,
            title = first.spuTitle.ifBlank { AppCopy.text("copy.packagecenter.shared.text.002") },
            specification = first.skuTitle,
            quantity = groupedItems.sumOf { it.safeQuantity }
        )
    }
}
