/*
 * Holds the order hub screen state: selected tab, loaded items, paging position and flags, and an
 * optional error message.
 */
package com.synotec.luociyuan.mall.feature.orders

data class OrderHubUiState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val tab: OrderHubTab = OrderHubTab.ALL,
    val items: List<OrderHubItem> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val error: String? = null
)
