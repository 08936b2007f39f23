/*
 * Holds the immutable state of a paged package list, including search text both as typed and as
 * applied, per-item selection flags and an optional overview list. The selection summaries below
 * are recomputed from items on each read.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageCenterState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val kind: PackageKind = PackageKind.IN_STOCK,
    val sort: PackageSort = PackageSort.CREATED_AT_DESC,
    val query: String = "",
    val appliedQuery: String = "",
    val items: List<SelectablePackage> = emptyList(),
    val page: Int = 1,
    val total: Long = 0,
    val hasMore: Boolean = false,
    val error: String? = null,
    val overviewLoading: Boolean = false,
    val overview: List<PackageOverviewItem>? = null,
) {
    /**
     * Ids keep the order of items, and only selected entries count.
     */
    val selectedIds: List<Long> get() = items.filter { it.selected }.map { it.item.subOrderId }
    val selectedQuantity: Int get() = items.filter { it.selected }.sumOf { it.item.safeQuantity }
    /**
     * An empty list gives false here, although all() alone would return true for it.
     */
    val allSelected: Boolean get() = items.isNotEmpty() && items.all { it.selected }
}
