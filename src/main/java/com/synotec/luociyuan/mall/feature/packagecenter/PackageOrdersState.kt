/*
 * Immutable snapshot of the package order list: load flags, active filter, accumulated orders,
 * last page and error.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrdersState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val filter: PackageOrderFilter = PackageOrderFilter.ALL,
    val orders: List<PackageOrderSummaryDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val error: String? = null,
)
