/*
 * Immutable UI state for the exchange list screen. It holds loading flags, list mode, search
 * query, paged rows with total and page, unlocked listing ids, pending-offer flags and an error
 * message.
 */
package com.synotec.luociyuan.mall.feature.exchange

/**
 * The defaults describe an empty first page with nothing loading.
 */
data class ExchangeMarketState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val mode: ExchangeListMode = ExchangeListMode.MARKET,
    val query: String = "",
    val rows: List<ExchangeListingDto> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    val endReached: Boolean = false,
    val verifyingPassword: Boolean = false,
    val unlockedListingIds: Set<Long> = emptySet(),
    val hasPendingReceived: Boolean = false,
    val hasPendingSent: Boolean = false,
    val error: String? = null,
)
