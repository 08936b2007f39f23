/*
 * Paged exchange-order list state; it starts out loading page 1, with no rows and no error.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeOrdersState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val rows: List<ExchangeOrderSummaryDto> = emptyList(),
    val page: Int = 1,
    val endReached: Boolean = false,
    val error: String? = null,
)
