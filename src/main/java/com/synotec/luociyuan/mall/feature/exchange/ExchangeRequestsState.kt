/*
 * Holds the screen state for a paged list of exchange requests filtered by role and status.
 */
package com.synotec.luociyuan.mall.feature.exchange

/**
 * A new state starts loading on page 1; role has no default, so each instance must name one.
 */
data class ExchangeRequestsState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val role: ExchangeRequestRole,
    val status: Int = 0,
    val rows: List<ExchangeRequestDto> = emptyList(),
    val page: Int = 1,
    val endReached: Boolean = false,
    val actionId: Long? = null,
    val error: String? = null,
    val message: String? = null,
)
